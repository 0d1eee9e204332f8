package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting a new password, as the verification code screen opens it: the password is changed, then the user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ECSetPwdActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void aLoginThatFailsAfterThePasswordChangeShowsItsErrorAndOpensNoHome() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.at(server)) {
            Application app = Host.prepare();
            server.answer("/openaccess/user/login", SignedIn.LOGIN)
                    .answer("/openaccess/newrest/authbydotoken", "{\"success\":false,\"error\":\"Account locked\"}");
            Intent intent = new Intent(app, ECSetPwdActivity.class).putExtra("action", "forget")
                    .putExtra("mPhone", "13800000029").putExtra("mCheckCode", "123456");
            ECSetPwdActivity screen = Robolectric.buildActivity(ECSetPwdActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.password)).setText("secret29");
            screen.findViewById(R.id.btn_next).performClick();
            server.await("/openaccess/newrest/changePassword");
            Intent[] home = new Intent[1];
            SignedIn.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && HomeMainFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                    home[0] = next;
                }
                return home[0] != null || "Account locked".equals(ShadowToast.getTextOfLatestToast());
            });
            assertNull("the failed login opened the home screen", home[0]);
            assertEquals("Account locked", ShadowToast.getTextOfLatestToast());
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                assertFalse("the failed login was announced as a success", "com.dornemex.xt.login_succeed".equals(sent.getAction()));
            }
        }
    }
}
