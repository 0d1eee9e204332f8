package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.base.account.support.DesCipher;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.data.prefs.GlobalPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The password login screens send what the user typed to /openaccess/user/login. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentsTest {

    private static LoginActivity open(String fragment) {
        Intent intent = new Intent(Host.prepare(), LoginActivity.class).putExtra("extra_show_fagment", fragment);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The server turns the login down, so that no session follows into the next test. */
    private static RecordingServer server() throws Exception {
        RecordingServer server = new RecordingServer().answer("/openaccess/user/login", "{\"success\":false,\"error\":\"no\"}");
        AppConfig.openEndpoint = server.url();
        return server;
    }

    private static void assertLogin(RecordingServer server, String account, String password) throws Exception {
        String request = server.await("\"userName\":\"" + account + "\"");
        assertTrue(request, request.startsWith("POST /openaccess/user/login"));
        assertTrue(request, request.contains("\"password\":\"" + DesCipher.encryptDes(account, password) + "\""));
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void accountLoginSendsTheTypedAccountAndPassword() throws Exception {
        try (RecordingServer server = server()) {
            LoginActivity screen = open("CirrusCloudLoginFragment");
            ((EditText) screen.findViewById(R.id.et_number)).setText("zhangsan");
            ((EditText) screen.findViewById(R.id.password)).setText("secret1");
            screen.findViewById(R.id.btn_login_next).performClick();
            assertLogin(server, "zhangsan", "secret1");
        }
    }

    @Test
    public void welcomeBackLoginSendsTheRememberedAccount() throws Exception {
        try (RecordingServer server = server()) {
            Host.prepare();
            GlobalPrefs.getInstance().putString4("login_user_name", "lisi");
            LoginActivity screen = open("XTLoginFragment");
            ((EditText) screen.findViewById(R.id.password)).setText("secret2");
            screen.findViewById(R.id.btn_login).performClick();
            assertLogin(server, "lisi", "secret2");
        }
    }

    @Test
    public void anEmptyAccountIsAskedFor() {
        LoginActivity screen = open("CirrusCloudLoginFragment");
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.et_number)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(screen.getString(R.string.account_toast_1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomeBackOffersHelpOtherLoginsAndTheJobNumberLogin() throws Exception {
        try (RecordingServer ignored = server()) {
            Host.prepare();
            GlobalPrefs.getInstance().putString4("login_user_name", "lisi");
            LoginActivity screen = open("XTLoginFragment");
            screen.findViewById(R.id.trouble_logging_click).performClick();
            Intent help = shadowOf(screen).getNextStartedActivity();
            assertEquals(NewsWebViewActivity.class.getName(), help.getComponent().getClassName());
            assertTrue(help.getStringExtra("webviewUrl").endsWith("/validation/validation_identity.html"));
            screen.findViewById(R.id.iv_more).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof IconBottomDialog);
            ShadowDialog.getLatestDialog().dismiss();
            screen.findViewById(R.id.tv_switch).performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // it waits for the keyboard to hide
            assertTrue(screen.getSupportFragmentManager().findFragmentByTag("JobNoLoginFragment").isVisible());
        }
    }

    @Test
    public void welcomeBackLoginThatTheServerTurnsDownAfterTheAccountCheckStaysOnTheLoginScreen() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            server.answer("/openaccess/user/login", SignedIn.LOGIN)
                    .answer("/openaccess/newrest/authbydotoken", "{\"success\":false,\"error\":\"Account locked\"}");
            AppConfig.openEndpoint = server.url();
            Host.prepare();
            GlobalPrefs.getInstance().putString4("login_user_name", "lisi");
            LoginActivity screen = open("XTLoginFragment");
            ((EditText) screen.findViewById(R.id.password)).setText("secret2");
            screen.findViewById(R.id.btn_login).performClick();
            SignedIn.waitFor(() -> "Account locked".equals(ShadowToast.getTextOfLatestToast()));
            for (Intent sent : shadowOf(screen.getApplication()).getBroadcastIntents()) {
                assertFalse("the failed login was announced as a success", "com.dornemex.xt.login_succeed".equals(sent.getAction()));
            }
            assertFalse("the login screen closed", screen.isFinishing());
        }
    }
}
