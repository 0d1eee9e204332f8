package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.SmsRecommendFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app center's screens and the recommend screen, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterScreensTest {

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

    @Test
    public void appOperatorShowsItsAppListAndItsSearchOpensTheAppCenter() {
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(operator.findViewById(R.id.app_center_listview));
        ((TitleBar) operator.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        Intent search = shadowOf(operator).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), search.getComponent().getClassName());
        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = center.findViewById(R.id.app_center_listview);
        assertEquals(1, list.getFooterViewsCount());
        assertFalse(center.isFinishing());
    }

    @Test
    public void recommendScreenOpensItsShareDialog() {
        SmsRecommendFragmentActivity screen = Robolectric.buildActivity(SmsRecommendFragmentActivity.class).setup().get();
        screen.findViewById(R.id.sms_recommend_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
