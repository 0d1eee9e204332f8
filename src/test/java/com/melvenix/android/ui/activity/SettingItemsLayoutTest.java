package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ChangeFontScaleActivity;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.AboutFragment;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.PushSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Setting rows: single items (app:mode) show their switch and keep it in step; each row opens its screen or does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemsLayoutTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The settings screen as the home screen's drawer opens it from its settings icon. */
    private static FeatureSettingFragment openSettings() {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        home.findViewById(R.id.iv_nav_customer_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FeatureSettingFragment.class, intent).setup().get();
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            FeatureSettingFragment settings = openSettings();
            int[] rows = {R.id.layout_account_safe, R.id.layout_push_setting, R.id.layout_general_setting, R.id.layout_about};
            Class<?>[] screens = {MobileBindInputActivity.class, PushSettingActivity.class, GeneralSettingActivity.class, AboutFragment.class};
            for (int i = 0; i < rows.length; i++) {
                settings.findViewById(rows[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void generalSettingsSwitchRowFlipsItsPreferenceAndTheVoiceRowOpensItsSetting() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            UserPrefs.setShowIconStatusEnabled(true);
            FeatureSettingFragment settings = openSettings();
            settings.findViewById(R.id.layout_general_setting).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            CommonListItem row = general.findViewById(R.id.layout_showicon_onstatus);
            assertNotNull(row.getSingleHolder());
            SwitchCompat toggle = row.findViewById(R.id.switch_call_remind);
            assertEquals(View.VISIBLE, toggle.getVisibility());
            assertTrue(toggle.isChecked());
            toggle.performClick();
            assertFalse(UserPrefs.isShowIconStatusEnabled());
            assertFalse(toggle.isChecked());
            general.findViewById(R.id.layout_voice_auto_to_text).performClick();
            assertEquals(SwitchSettingActivity.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
        }
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontSizeRowOpensAPickerThatShowsItsScale() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            FeatureSettingFragment settings = openSettings();
            settings.findViewById(R.id.layout_general_setting).performClick();
            GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            general.findViewById(R.id.layout_text_font_scale).performClick();
            Intent intent = shadowOf(general).getNextStartedActivity();
            assertEquals(ChangeFontScaleActivity.class.getName(), intent.getComponent().getClassName());
            ChangeFontScaleActivity fonts = Robolectric.buildActivity(ChangeFontScaleActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = fonts.getWindow().getDecorView();
            Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shown));
            // the picker's knob and labels, in its selected colour, where the picker stands
            View picker = fonts.findViewById(R.id.fssv_font_scale);
            int[] at = new int[2];
            picker.getLocationInWindow(at);
            int marked = 0;
            for (int x = at[0]; x < at[0] + picker.getWidth(); x++) {
                for (int y = at[1]; y < Math.min(at[1] + picker.getHeight(), shown.getHeight()); y++) {
                    marked += shown.getPixel(x, y) == Color.parseColor("#38acff") ? 1 : 0;
                }
            }
            assertTrue(marked > 0);
        }
    }
}
