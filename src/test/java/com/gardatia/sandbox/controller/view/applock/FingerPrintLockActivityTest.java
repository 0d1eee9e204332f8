package com.gardatia.sandbox.controller.view.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardatia.sandbox.R;
import com.gardatia.sandbox.app.impl.AppLockPrefs;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandboxsdk.applock.IApplockCallback;
import com.melvenix.android.Background;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The fingerprint dialog turns fingerprint unlock on or off on a recognised finger and reports the outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerPrintLockActivityTest {

    private final List<String> heard = new ArrayList<>();
    private Application app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private FingerPrintLockActivity open(int verifyType) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplockStyle style = new ApplockStyle.Buidler().setVerifyType(verifyType).create();
        FingerPrintLockActivity.start(caller, style, new IApplockCallback.Stub() {
            @Override public void onResume() { heard.add("resume"); }
            @Override public void onDestroy() { heard.add("destroy"); }
            @Override public void onForgetGesture() { heard.add("forget"); }
        });
        Intent sent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FingerPrintLockActivity.class, sent).setup().get();
    }

    private static TextView textOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int lastLockStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent report = sent.get(sent.size() - 1);
        assertEquals("com.gardatia.app.lock.action", report.getAction());
        return report.getIntExtra("lockStatus", 0);
    }

    @Test
    public void recognisedFingerEnablesFingerprintUnlock() {
        AppLockPrefs.setLockFlags(app, 1);
        FingerPrintLockActivity screen = open(ApplockStyle.VERIFY_OPEN);
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(3, AppLockPrefs.getLockFlags(app));
        assertEquals(100, lastLockStatus());
        assertEquals("[resume]", heard.toString());
    }

    @Test
    public void unknownFingerKeepsTheDialogCancelReportsFailureAndClosingClearsOnlyItsFlag() {
        AppLockPrefs.setLockFlags(app, 7);
        FingerPrintLockActivity screen = open(ApplockStyle.VERIFY_CLOSE);
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        View root = screen.getWindow().getDecorView();
        assertTrue(textOf(root, screen.getString(R.string.appLock_finger_tips)) != null);
        textOf(root, screen.getString(R.string.appLock_cancel)).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(101, lastLockStatus());
        assertEquals(7, AppLockPrefs.getLockFlags(app));

        open(ApplockStyle.VERIFY_CLOSE);
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, AppLockPrefs.getLockFlags(app));
        assertEquals(100, lastLockStatus());
    }
}
