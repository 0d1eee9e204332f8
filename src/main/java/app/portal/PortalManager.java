package app.portal;

import android.app.Activity;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.RegisterFlowUtil;

import app.base.account.login.LoginHelper;

/**
 * The signed-in session behind the home portal: logs in to the server (with the stored token, or
 * with an account and password), reports the user, and once the login screens are done marks the
 * session logged in and opens the home portal; logout marks it logged out again.
 */
public class PortalManager {

    /** Result of a session start. */
    public interface PortalListener {
        void onSuccess(User user);

        void onFailure(int errCode, String errMessage);
    }

    /** Result of a session refresh or an account login. */
    public interface Callback {
        void onSuccess(User user);

        void onError(int code, String desc);
    }

    private static volatile PortalManager instance;

    public static PortalManager getInstance() {
        if (instance == null) {
            synchronized (PortalManager.class) {
                if (instance == null) {
                    instance = new PortalManager();
                }
            }
        }
        return instance;
    }

    private PortalManager() {
    }

    /** Logs in with the stored access token. */
    public void startSession(Activity activity, PortalListener listener, boolean showLoading) {
        refreshSession(activity, toCallback(listener), showLoading);
    }

    /** Logs in with an account and its password. */
    public void startSessionWithCredentials(Activity activity, String userName, String password,
            PortalListener listener, boolean showLoading) {
        loginWithAccount(activity, userName, password, toCallback(listener), showLoading);
    }

    /** Logs in again with the stored access token. */
    public void refreshSession(Activity activity, Callback callback, boolean showLoading) {
        LoginHelper.loginByToken(activity, loginCallback(callback, showLoading), UserPrefs.getToken(),
                UserPrefs.getTokenSecret(), UserPrefs.getNetworkId(), null);
    }

    /** Logs in with an account and its password, in the stored company. */
    public void loginWithAccount(Activity activity, String userName, String password, Callback callback,
            boolean showLoading) {
        LoginHelper.startLoginWithParams(activity, "", loginCallback(callback, showLoading),
                UserPrefs.getNetworkId(), userName, password);
    }

    /** The login is done: the session counts as logged in and the home portal opens. */
    public void initPortal(Activity activity) {
        setLoginState(activity, true);
        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(activity);
    }

    public void onLogin(Activity activity) {
        initPortal(activity);
    }

    public void finishLogin(Activity activity) {
        initPortal(activity);
    }

    /** The company changed: the open home portal is closed and opened again for the new company. */
    public void clearPortal(Activity activity) {
        HomeMainFragmentActivity.finishHomeMainActivity();
        initPortal(activity);
    }

    public void setLoginState(Activity activity, boolean loggedIn) {
        LoginSession.isLoggedOut = !loggedIn;
        AppPrefs.setLoggedIn(loggedIn);
        if (loggedIn) {
            LoginSession.lastLoginTime = System.currentTimeMillis();
        }
    }

    /** The login failed or was given up: the session is marked logged out. */
    public void logout(Activity activity, boolean loggedIn) {
        setLoginState(activity, loggedIn);
    }

    private static Callback toCallback(final PortalListener listener) {
        return new Callback() {
            @Override
            public void onSuccess(User user) {
                if (listener != null) {
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onFailure(code, desc);
                }
            }
        };
    }

    private static LoginHelper.LoginCallback loginCallback(final Callback callback, final boolean showLoading) {
        return new LoginHelper.LoginCallback() {
            @Override
            public boolean shouldShowDialog() {
                // LoginHelper shows its own loading dialog when this is false.
                return !showLoading;
            }

            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean onResponseError(Response response) {
                if (callback == null) {
                    return true;
                }
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(toUser((BaseLoginRequest.LoginResult) response.getResult()));
                } else if (response != null && response.getError() != null) {
                    callback.onError(response.getError().getErrorCode(), response.getError().getErrorMessage());
                } else {
                    callback.onError(-1, "");
                }
                return true;
            }
        };
    }

    private static User toUser(BaseLoginRequest.LoginResult result) {
        User user = new User();
        if (result == null) {
            return user;
        }
        user.id = result.id;
        user.name = result.getName();
        user.screenName = result.getName();
        user.userName = result.getUserName();
        user.profileImageUrl = result.getPhotoUrl();
        user.companyName = result.getCompanyName();
        user.department = result.department;
        user.job_title = result.jobTitle;
        user.networkId = result.getEid();
        return user;
    }
}
