package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.PortalModelCache;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The apps tab, opened first with nothing stored, shows the apps of the list that it asked for. */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstOpenShowsTheFetchedApps() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("/lightapp/V8/userPanelApps", "{\"success\":true,\"data\":{\"apps\":["
                    + "{\"appId\":\"10201\",\"appName\":\"Orders\",\"appType\":2}]}}");
            new PortalModelCache("").deleteAll(); // nothing stored yet, as on a first open
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            home.selectTab(HomeMainFragmentActivity.TAB_APPLICATION); // as its bottom bar button does
            shadowOf(Looper.getMainLooper()).idle();
            View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_application").getView();
            for (int i = 0; i < 500 && !shows(tab, "Orders"); i++) { // the list that its first open asked for
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // laid out in the next frame
            }
            assertTrue(shows(tab, "Orders"));
        }
    }
}
