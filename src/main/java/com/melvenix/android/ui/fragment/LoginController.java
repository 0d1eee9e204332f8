/*
 * Runs a login from the given activity once start is called. start first writes the account, the
 * user name and the stored user mmid to preferences, then tryLogin picks a path. With a stored
 * token, the SSO call in SchemeRouter logs in; when it finishes, the portal is initialized, the
 * login-succeeded action is broadcast and the activity closes, and on error the login screen
 * opens. Without a token but with a saved account and user mmid, LoginHelper takes over, and its
 * callback opens a portal session through connectServer. The shared loginListener reports the
 * outcome of that session.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.im.service.ImManager;
import app.portal.PortalManager;
import app.store.AppConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtil;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.PersonCacheMigrator;
import app.base.account.login.LoginHelper;

public class LoginController {
    /**
     * The activity that every login step toasts into, broadcasts from and finishes; the caller of
     * the constructor supplies it.
     */
    public Activity activity;
    public String account;
    public String loginAccount;
    public String userName;

    public String userToken;

    private AppConfig cacheManager;

    /**
     * Captures the activity and the account and takes a snapshot of the credentials. userName
     * prefers the bound phone and falls back to the saved login account, so a blank bind phone
     * leaves the saved login account as userName. userToken is the stored user mmid.
     */
    public LoginController(Activity activity, String account) {
        // 创建后未注册，不会收到广播
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.dornemex.xt.login_succeed")) {
                    if (LoginController.this.activity.isFinishing()) {
                        LoginController.this.activity.finish();
                    }
                }
            }
        };
        this.activity = activity;
        this.loginAccount = account;
        this.account = account;

        cacheManager = AppConfig.getInstance();

        userName = UserPrefs.getBindPhone();
        if (StringUtils2.isBlank(userName)) {
            userName = UserPrefs.getLoginAccount();
        }
        userToken = SecureSettings.getUserMmid();
    }

    /**
     * IM reconnect is enabled before either path. If the token is empty and either the saved login
     * account or the user mmid is empty, no login starts and nothing further happens here.
     */
    private void tryLogin() {
        ImManager.getInstance().enableReconnect();
        String token = UserPrefs.getToken();
        String secret = UserPrefs.getTokenSecret();
        if (!TextUtils.isEmpty(token)) {

            SchemeRouter.loginWithSsoAccount(activity, token, secret, account, null, new SchemeRouter.LoginResultCallback() {
                @Override
                public void onError(String message) {// 登录失败,跳转到登录界面
                    LoadingDialogManager.getInstance().dismiss();
                    //提示登录错误信息
                    ToastUtils2.showShortToast(activity, message);
                    Bundle param = new Bundle();
                    param.putString("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(activity, LoginActivity.class, param);
                    if (!com.melvenix.android.data.prefs.AppPrefs.isOnlineUrl(UserPrefs.getCurrentInputUserName())) {
                        AccountUtils.logoutAndRestart(activity);
                    }
                }

                @Override
                public void onCancel() {
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                public void onFinish() {
                    // Resets the person cache when the migrator reports that the database needs
                    // migrating, before the dialog closes and the success steps run.
                    if (PersonCacheMigrator.needsDatabaseMigration()) {
                        PersonCacheMigrator.resetPersonCache();
                    }
                    LoadingDialogManager.getInstance().dismiss();
                    ActivityIntentTools.runCallback(activity, null, new SchemeRouter.SimpleAction() {

                        @Override
                        public void run() {
                            // These steps run inside the callback wrapper, in this order: clear
                            // the login fail counter, initialize the portal, broadcast success,
                            // then close this activity.
                            LoginSession.loginFailCount = 0;
                            PortalManager.getInstance().initPortal(activity);
                            activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            activity.finish();
                        }
                    }, false, true);
                }
            }, false);
        } else {
            // These locals shadow the fields and are read again from storage; after saveLoginInfo
            // they hold what start has just written.
            String userName = UserPrefs.getLoginAccount();
            String userToken = SecureSettings.getUserMmid();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userToken)) {
                LoginHelper.startLogin(activity, new LoginHelper.LoginCallback() {
                    // isAsync starts connectServer as a side effect before returning true, so each
                    // call to it opens a portal session.
                    @Override
                    public boolean isAsync() {
                        connectServer();
                        return true;
                    }

                    @Override
                    public boolean onResponseError(Response response) {
                        super.onResponseError(response);
                        if (!response.isSuccess()) {
                            LoginSession.unlockRequired = false;
                            showError(response.getError()
                                    .getErrorMessage());
                            LoadingDialogManager.getInstance().dismiss();
                        }
                        return true;
                    }
                });
            }

        }
    }

    /**
     * Persists the snapshot taken in the constructor. Because userName may be the bound phone, a
     * stored bind phone replaces the saved login account. This must run before tryLogin, whose
     * token-less branch reads these values back.
     */
    private void saveLoginInfo() {
        cacheManager.setCust3gNoRaw(account);
        UserPrefs.setLoginAccount(userName);
        SecureSettings.setUserMmid(userToken);
    }

    /**
     * Receives the outcome of the portal session started in connectServer. On success the login is
     * recorded; on failure the message is toasted and the portal login state for this activity is
     * set to false.
     */
    private PortalManager.PortalListener loginListener = new PortalManager.PortalListener() {

        @Override
        public void onSuccess(User user) {
            onLoginSucceeded();
        }

        @Override
        public void onFailure(int errCode, String errMessage) {
            showError(errMessage);
            PortalManager.getInstance().setLoginState(activity, false);

        }
    };

    /**
     * Broadcasts the same login-succeeded action as the SSO path, then stores login_mode 0 and the
     * current userName in the global preferences.
     */
    private void onLoginSucceeded() {
        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        GlobalPrefs.getInstance().putInt("login_mode", 0);
        GlobalPrefs.getInstance().putString("login_user_name", userName);
    }

    private void showError(String msg) {
        ToastUtils2.showToastWithDuration(activity, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Finishes the home main activity first, flags the session as logged out, then starts a portal
     * session. The token is read again here: a non-empty token uses startSession, and an empty one
     * sends the userName and userToken fields as credentials.
     */
    private void connectServer() {
        HomeMainFragmentActivity.finishHomeMainActivity();
        String token = UserPrefs.getToken();
        LoginSession.isLoggedOut = true;
        if (!StringUtil.isEmpty(token)) {
            PortalManager.getInstance().startSession(activity, loginListener, true);
        } else {
            PortalManager.getInstance().startSessionWithCredentials(activity, userName, userToken, loginListener, true);
        }
    }

    /**
     * Public entry point; saving comes first because tryLogin reads the stored credentials back.
     */
    public void start() {
        saveLoginInfo();
        tryLogin();
    }
}
