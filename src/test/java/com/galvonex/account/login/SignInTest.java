package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AccountStore;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, launch and sign-out as a user runs them, from the launcher, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The launcher as a new user starts it, then its wizard's login button: the job number login screen. */
    private static LoginActivity loginScreen() throws InterruptedException {
        Application app = Host.prepare();
        AppPrefs.setLoggedIn(false);
        AccountStore.getInstance().setOpenToken("");
        AccountStore.getInstance().putString4("login_user_name", "");
        Activity wizard = Robolectric.buildActivity(FunctionWizardActivity.class, launch(app)).setup().get();
        wizard.findViewById(R.id.login).performClick();
        Intent login = SignedIn.opened(LoginActivity.class);
        assertEquals(JobNoLoginFragment.class.getSimpleName(), login.getStringExtra("extra_show_fagment"));
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Starts the launcher and returns the screen that it opens. */
    private static Intent launch(Application app) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartActivity.class, main).setup();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passwordLoginOpensHomeAndTheNextLaunchToo() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            server.answer("/openaccess/user/login", SignedIn.LOGIN).answer("/openaccess/newrest/authbydotoken", SignedIn.LOGIN);
            SignedIn.login(loginScreen(), "tess", "pw");
            SignedIn.opened(HomeMainFragmentActivity.class);
            assertTrue(AppPrefs.isLoggedIn());
            assertTrue(server.await("auth.action").contains("cust3gNo=1029&userName=tess&"));

            // the colleagues that the person sync stored, as PersonSyncManager stores a batch
            PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(
                    SynPerson.fromJson("{\"id\":\"p1\",\"name\":\"Alice\",\"status\":3}").toCotentValues(true)), true, false, true);

            assertEquals(HomeMainFragmentActivity.class.getName(), launch(Host.prepare()).getComponent().getClassName());
            SignedIn.settle(server);
        }
    }

    @Test
    public void settingsOpenTheAccountScreenAndLogOut() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            // the home screen as the login opens it, then its drawer's settings
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, SignedIn.as(server)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.iv_nav_customer_setting).performClick();
            FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class,
                    SignedIn.opened(FeatureSettingFragment.class)).setup().get();

            settings.findViewById(R.id.layout_account_safe).performClick();
            SignedIn.opened(MobileBindInputActivity.class);

            settings.findViewById(R.id.btn_logout).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent login = SignedIn.opened(LoginActivity.class);
            assertEquals(JobNoLoginFragment.class.getSimpleName(), login.getStringExtra("extra_show_fagment"));
            assertFalse(AppPrefs.isLoggedIn());
            // the logout request, then the account cleared on the app's own thread
            server.await("logout");
            SignedIn.waitFor(() -> AccountStore.getInstance().getOpenToken().isEmpty()
                    && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().startsWith(AccountUtils.class.getName())));
            SignedIn.settle(server);
        }
    }

    @Test
    public void aRefusedLoginShowsTheServersError() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            server.answer("/openaccess/user/login", "{\"success\":false,\"errorCode\":1,\"error\":\"Account locked\"}");
            LoginActivity login = loginScreen();
            SignedIn.login(login, "tess", "pw");
            SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Account locked"));
            assertTrue(server.await("/openaccess/user/login").contains("tess"));
            assertFalse(AppPrefs.isLoggedIn());
            SignedIn.settle(server);
        }
    }

    @Test
    public void anEmptyAccountToastsAndSendsNothing() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            LoginActivity login = loginScreen();
            SignedIn.login(login, "   ", "pw");
            assertEquals(login.getString(R.string.toast_error_account_can_not_empty), ShadowToast.getTextOfLatestToast());
            SignedIn.settle(server);
            assertTrue(server.requests.stream().noneMatch(request -> request.contains("/openaccess/user/login")));
        }
    }

    @Test
    public void registrationAsksACodeForAWellFormedPhoneNumber() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            Application app = Host.prepare();
            AppPrefs.setLoggedIn(false);
            AccountStore.getInstance().setOpenToken("");
            Activity wizard = Robolectric.buildActivity(FunctionWizardActivity.class, launch(app)).setup().get();
            wizard.findViewById(R.id.registrt).performClick();
            Activity register = Robolectric.buildActivity(ECRegisterRealActivity.class,
                    SignedIn.opened(ECRegisterRealActivity.class)).setup().get();
            ((EditText) register.findViewById(R.id.et_number)).setText("13900005629");
            register.findViewById(R.id.reg_phone_number_txt).performClick();
            SignedIn.waitFor(() -> server.requests.stream().anyMatch(request -> request.contains("getCodeToken")));
            assertTrue(server.await("getCodeToken").contains("13900005629"));
            SignedIn.settle(server);
        }
    }
}
