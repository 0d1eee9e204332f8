package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.Host;
import com.melvenix.android.data.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting rows that the code reads as single items (app:mode) show their switch and keep it in step. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemsLayoutTest {

    @Test
    public void generalSettingsSwitchRowShowsAndFlipsItsPreference() {
        UserPrefs.setShowIconStatusEnabled(true);
        // FeatureSettingFragment opens it with a plain intent
        Intent intent = new Intent(Host.prepare(), GeneralSettingActivity.class);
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
