package com.melvenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in user made as a user makes one: the backend points at the recording server, which
 * answers the password login and the token login that follows it, and the login screen (as ActivityIntentTools.openLogin opens it)
 * takes the account and password; its own button logs in, until the app opens the home screen.
 */
public final class SignedIn {

    public static final String LOGIN = "{\"success\":true,\"data\":{\"openId\":\"o29\",\"id\":\"me29\","
            + "\"eid\":\"1029\",\"name\":\"Tess\",\"token\":\"t29\",\"oauth_token\":\"ot29\",\"oauth_token_secret\":\"os29\"}}";

    private SignedIn() {
    }

    /** Signs in and returns the intent with which the login opened the home screen. */
    public static Intent as(RecordingServer server) throws InterruptedException {
        Host.prepare();
        server.answer("/openaccess/user/login", LOGIN).answer("/openaccess/newrest/authbydotoken", LOGIN);
        AppConfig.openEndpoint = server.url();
        login(Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get(), "tess", "pw");
        Intent home = opened(HomeMainFragmentActivity.class);
        settle(server);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Waits until the requests that the app sent have all been answered: none new for 400 ms. */
    public static void settle(RecordingServer server) throws InterruptedException {
        int[] seen = {-1, 0};
        waitFor(() -> {
            seen[1] = seen[0] == server.requests.size() ? seen[1] + 1 : 0;
            seen[0] = server.requests.size();
            return seen[1] >= 20;
        });
    }

    /** Types the account and password into the login screen and taps its login button. */
    public static void login(LoginActivity screen, String account, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_number)).setText(account);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btn_login_next).performClick();
    }

    /** Waits until the app starts the screen, and returns the intent that starts it. */
    public static Intent opened(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the main looper, its clock going on as a device's does, until the condition holds (up to 5 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        throw new AssertionError("no answer in time");
    }
}
