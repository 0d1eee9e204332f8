package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.util.ActivityIntentTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting rows that the code reads as single items (app:mode) show their switch and keep it in step. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemsLayoutTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void generalSettingsSwitchRowShowsAndFlipsItsPreference() {
        UserPrefs.setShowIconStatusEnabled(true);
        // the settings screen (as the Me drawer opens it), whose general row opens the screen
        Host.prepare();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivity2(caller, FeatureSettingFragment.class);
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.layout_general_setting).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(GeneralSettingActivity.class.getName(), intent.getComponent().getClassName());
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonListItem row = screen.findViewById(R.id.layout_showicon_onstatus);
        assertNotNull(row.getSingleHolder());
        SwitchCompat toggle = row.findViewById(R.id.switch_call_remind);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(UserPrefs.isShowIconStatusEnabled());
        assertFalse(toggle.isChecked());
    }
}
