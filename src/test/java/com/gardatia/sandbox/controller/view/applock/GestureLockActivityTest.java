package com.gardatia.sandbox.controller.view.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardatia.sandbox.app.impl.AppLockPrefs;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandboxsdk.applock.IApplockCallback;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gesture lock screen: setting a gesture, and turning the lock off with it (failures counted, five lock it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureLockActivityTest {

    private static GestureView gestureOf(View view) {
        if (view instanceof GestureView) return (GestureView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GestureView found = gestureOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws through the dots (0 to 8, row by row) with one finger. */
    private static void draw(GestureView grid, int... dots) {
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    private GestureLockActivity open(int verifyType) {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplockStyle style = new ApplockStyle.Buidler().setVerifyType(verifyType).create();
        GestureLockActivity.start(caller, style, new IApplockCallback.Stub() {
            @Override public void onResume() { }
            @Override public void onDestroy() { }
            @Override public void onForgetGesture() { }
        });
        return Robolectric.buildActivity(GestureLockActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void newGestureIsSavedOnlyWhenDrawnTwiceAlike() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockPrefs.setPassword(app, false, "", 2);
        GestureLockActivity screen = open(ApplockStyle.VERIFY_OPEN);
        GestureView grid = gestureOf(screen.getWindow().getDecorView());
        draw(grid, 0, 1, 2);
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 3, 6, 7);
        assertFalse(screen.isFinishing());
        assertEquals("", AppLockPrefs.getPassword(app));
        draw(grid, 4, 5, 8, 7);
        draw(grid, 4, 5, 8, 7);
        assertTrue(screen.isFinishing());
        assertEquals("4587", AppLockPrefs.getPassword(app));
        assertEquals(3, AppLockPrefs.getFlags(app));
        android.content.Intent report = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(100, report.getIntExtra("lockStatus", 0));
        assertEquals(0, report.getIntExtra("verifyType", -1));
    }

    @Test
    public void fiveWrongGesturesLockTheScreenEvenWhenReopened() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockPrefs.setPassword(app, false, "0125", 1);
        GestureLockActivity screen = open(ApplockStyle.VERIFY_CLOSE);
        GestureView grid = gestureOf(screen.getWindow().getDecorView());
        for (int i = 0; i < 6; i++) draw(grid, 0, 3, 6, 7);
        assertEquals(5, AppLockPrefs.getFailedCount(app));
        draw(grid, 0, 1, 2, 5);
        assertFalse(screen.isFinishing());
        GestureLockActivity again = open(ApplockStyle.VERIFY_CLOSE);
        draw(gestureOf(again.getWindow().getDecorView()), 0, 1, 2, 5);
        assertFalse(again.isFinishing());
        assertEquals(1, AppLockPrefs.getFlags(app) & 1);
    }

    @Test
    public void wrongGestureCountsAFailureAndTheSavedOneTurnsTheLockOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockPrefs.setPassword(app, false, "0125", 1);
        GestureLockActivity screen = open(ApplockStyle.VERIFY_CLOSE);
        GestureView grid = gestureOf(screen.getWindow().getDecorView());

        draw(grid, 0, 3, 6, 7);
        assertEquals(1, AppLockPrefs.getFailedCount(app));
        assertFalse(screen.isFinishing());
        draw(grid, 0, 1, 2, 5);
        assertEquals(0, AppLockPrefs.getFailedCount(app));
        assertEquals(0, AppLockPrefs.getFlags(app) & 1);
        assertTrue(screen.isFinishing());
    }
}
