package com.aldemex.ui.error;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The error screen shows the error it is launched with and returns to the start screen when closed. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void showsTheErrorAndOpensStartScreenOnFinish() {
        // A user without the VPN option: the base screen's resume makes no VPN check.
        app.store.UserPrefs.getInstance().setOpenVpn(0);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorLogActivity.launch(caller, "java.lang.IllegalStateException: boom");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ErrorLogActivity screen = Robolectric.buildActivity(ErrorLogActivity.class, started).setup().get();
        assertEquals("java.lang.IllegalStateException: boom", ((TextView) screen.findViewById(R.id.tv_error)).getText().toString());
        screen.finish();
        assertEquals("com.melvenix.android.ui.activity.StartActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
