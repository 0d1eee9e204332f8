package com.melvenix.android.ui.activity.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The app store's screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreScreensTest {

    @Before
    public void vpnOff() {
        // the debug VPN switch set to off: BaseFragmentActivity.onResume then asks no VPN client
        AppPrefs.setDebugVpnEnabled(false);
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void expiredAppTellsTheUserAndConfirmsAnEarlierNotice() {
        com.dornemex.eas.eclite.model.PortalModel app = new com.dornemex.eas.eclite.model.PortalModel();
        app.setAppName("Leave requests");
        app.hasNotice = true;
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                AppExpiredActivity.class)
                .putExtra("extra_app_portal_model", app);
        Activity screen = Robolectric.buildActivity(
                AppExpiredActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.app_expired_content_app_user, "Leave requests"),
                ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        screen.findViewById(R.id.tv_apply).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(),
                screen.getString(R.string.app_expired_1)) != null);
    }

    @Test
    public void moreAppsLeadsToAllAppsAndToTheAppSearch() {
        NormalAppCenterActivity screen = Robolectric.buildActivity(NormalAppCenterActivity.class).setup().get();
        screen.findViewById(R.id.rl_bottom).performClick();
        assertEquals(NormalAppCenterAllActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        com.melvenix.android.ui.view.TitleBar titleBar = screen.findViewById(R.id.titlebar);
        titleBar.getTopRightBtn().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.melvenix.android.ui.activity.AppCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("BUNDLE_SHOW_TYPE", 0));
    }
}
