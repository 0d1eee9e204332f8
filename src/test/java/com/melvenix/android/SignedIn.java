package com.melvenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.base.account.login.LoginHelper;
import app.portal.PortalManager;

import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;

/**
 * A signed-in user made as the app makes one: the backend points at the recording server, which
 * answers the password login, LoginHelper runs its own login chain (the session, Me, the user's
 * store folder), and PortalManager marks the session logged in.
 */
public final class SignedIn {

    public static final String LOGIN = "{\"success\":true,\"data\":{\"openId\":\"o29\",\"id\":\"me29\","
            + "\"eid\":\"1029\",\"name\":\"Tess\",\"token\":\"t29\",\"oauth_token\":\"ot29\",\"oauth_token_secret\":\"os29\"}}";

    private SignedIn() {
    }

    public static void as(RecordingServer server) throws InterruptedException {
        Host.prepare();
        server.answer("/openaccess/user/login", LOGIN);
        AppConfig.openEndpoint = server.url();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean done = new AtomicBoolean();
        LoginHelper.startLoginWithParams(host, "", new LoginHelper.LoginCallback() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean onResponseError(Response response) {
                done.set(true);
                return true;
            }
        }, "", "tess", "pw");
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.get()) {
            throw new AssertionError("no login answer");
        }
        // the login screens are done, as LoginActivity finishes them
        PortalManager.getInstance().finishLogin(host);
    }
}
