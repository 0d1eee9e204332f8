package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts as the manifest says: its Application, then the launcher, which leads a new user on through the guide's start (to the function wizard). */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void launcherStartsUnderTheAppAndLeadsToTheWizard() throws InterruptedException {
        Application app = Host.prepare();
        assertEquals(MelvenixApplication.class, app.getClass());
        // a new user: no account that an earlier test signed in (the app's stores outlive a test here)
        AccountStore.getInstance().setOpenToken("");
        AccountStore.getInstance().putString4("login_user_name", "");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, main).setup().get();
        assertFalse(activity.isFinishing());
        // the splash counts down on the main thread; the launch checks then run on the screen's own thread
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(FunctionWizardActivity.class.getName(), next.getComponent().getClassName());
    }
}
