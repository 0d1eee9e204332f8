package com.galvonex.checkin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Steps of the sign-in guide, shown as CheckinResultDialogHelper and the previous step show them. */
@RunWith(RobolectricTestRunner.class)
public class SignInGuideStepsTest {

    private static void click(FragmentManager fm, String tag, int buttonId) {
        fm.findFragmentByTag(tag).getView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void thirdStepOpensTheManageScreenInGuideMode() {
        // SignInGuideTwo shows this step under its own tag.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        new SignInGuideThree().show(fm, "signInGuideTwo");
        shadowOf(Looper.getMainLooper()).idle();
        click(fm, "signInGuideTwo", R.id.btn_sign_in_guide_3);
        assertNull(fm.findFragmentByTag("signInGuideTwo"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MobileCheckInManageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("show_guide", false));
        assertFalse(started.getBooleanExtra("showTips", true));
    }

    @Test
    public void closingTheFirstStepEndsTheGuide() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        new SignInGuideOne().show(fm, "signInGuideOne");
        shadowOf(Looper.getMainLooper()).idle();
        click(fm, "signInGuideOne", R.id.iv_close_sign_in_guide_1);
        assertTrue(fm.getFragments().isEmpty());
    }
}
