package com.melvenix.android.unlockgesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.AppPrefs;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock service shows the gesture screen when the screen comes on with the app in front. */
@RunWith(RobolectricTestRunner.class)
public class ZdLockServiceTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void screenOnWithTheLockSetOpensTheGestureScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.aldemex.melvenix.client", "X");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        AppPrefs.setIslock(true);
        try {
            screenOnOpensTheLock(app);
        } finally {
            AppPrefs.setIslock(false);
        }
    }

    private static void screenOnOpensTheLock(Application app) {
        ZdLockService.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ZdLockService.class, start).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(UnlockGesturePasswordActivity.class.getName(), shown.getComponent().getClassName());
    }
}
