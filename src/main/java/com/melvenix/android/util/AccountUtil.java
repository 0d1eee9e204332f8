/*
 * Account helpers built around the token and secret kept in UserPrefs. A lazily created singleton
 * offers token login through MCloudBusiness.remoteAuth. It either reuses the stored token pair or
 * fetches it from the server, and it compares an incoming token and network id with the stored
 * ones. Server calls run through TaskManager's concurrent runner and report back through the
 * listener interfaces, whose listener arguments are checked for null before use. hasLoginedAccount
 * and saveSuccessInfos read the login state from AppPrefs and UserPrefs.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.GetTokenByAppkeyRequest;
import com.dornemex.emp.net.message.mcloud.GetTokenByAppkeyResponse;
import com.dornemex.emp.net.message.mcloud.LoginResponse;

public class AccountUtil {


    /**
     * 单例模式
     */
    private static AccountUtil instance = null;

    /**
     * The instance is created on the first call and reused on every later call.
     */
    public static AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }


    private AccountUtil() {

    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorMsg);

        void onLoginCancel();
    }


    public void loginByAccountAndPwd(String account, String password, boolean ifPwdEncrypted, final LoginListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String data) {

            }

            @Override
            public void run(String data) throws AbsException {
                SystemClock.sleep(2000);
            }

            @Override
            public void fail(String data, AbsException e) {

            }
        });
    }


    public interface LogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }


    public Chain getRemoteAuthBytoken(Activity activity, MCloudBusiness.AuthDelegate callback) {
        return null;
    }


    public void logout(LogoutListener listener) {

    }

    public boolean isUserLogined() {
        return false;
    }


    public interface MelvenixTokenListener {
        void onMelvenixTokenOK(String token, String secret);

        void onMelvenixTokenFailed(String msg);
    }


    /**
     * Example: a stored token and secret that are both non-empty go straight to onMelvenixTokenOK
     * with no network call; if either is empty, the pair is requested from the server instead.
     */
    public void getMelvenixTokenAndJump(MelvenixTokenListener listener) {
        String localMelvenixToken = UserPrefs.getToken();
        String localTokenSecret = UserPrefs.getTokenSecret();
        if (!TextUtils.isEmpty(localMelvenixToken) && !TextUtils.isEmpty(localTokenSecret)) {
            if (listener != null) {
                listener.onMelvenixTokenOK(localMelvenixToken, localTokenSecret);
            }
        } else {
            getMelvenixTokenFromServer(listener);
        }
    }

    public void loginByToken(Activity activity, final String token, final String secret, final String networkid, final LoginListener listener) {

        MCloudBusiness.remoteAuth(activity, new MCloudBusiness.AuthDelegate() {

            @Override
            public boolean isLoading() {
                return super.isLoading();
            }

            // Failure is reported here with the response's error; success is reported only from
            // afterLoginToEmpServer.
            @Override
            public boolean onFinish(Response resp) {
                if (resp.isOk()) {

                } else {
                    if (listener != null) {
                        listener.onLoginFailed(resp.getError());
                    }
                }
                return true;//处理了
            }

            @Override
            public boolean afterLoginToEmpServer(LoginResponse response) {


                if (listener != null) {
                    listener.onLoginSuccess();
                }
                return true;
            }
        }, token, secret, networkid);

    }


    /**
     * Returns true unless both inputs are given and they fail to match the stored token and
     * network id. Example: token "" gives true without comparing; token "a" with network "n"
     * against stored "a" and "n" gives true; if either stored value is empty, the result is false.
     */
    public boolean isSameLocalToken(String token, String networkId) {
        boolean sameToken = true;
        // 传入的token或networkId为空时不做比较，视为相同
        if (!TextUtils.isEmpty(token) && !StringUtils.isStickBlank(networkId)) {
            String localToken = UserPrefs.getToken();
            String localNetworkId = RuntimeConfig.getNetwork();
            if (TextUtils.isEmpty(localToken) || TextUtils.isEmpty(localNetworkId)) {
                sameToken = false;
            } else {
                sameToken = localToken.equals(token) && localNetworkId.equals(networkId) ? true : false;
            }
        }
        return sameToken;
    }

    public void getMelvenixTokenFromServer(final MelvenixTokenListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            // Shared between run and success: run fills it through HttpRemoter.doRemote, and
            // success reads its success flag, token, secret or error from it.
            GetTokenByAppkeyResponse resp;

            @Override
            public void success(String data) {
                if (resp.success) {
                    if (listener != null) {
                        listener.onMelvenixTokenOK(resp.token, resp.secret);
                    }
                } else {
                    if (listener != null) {
                        listener.onMelvenixTokenFailed(resp.getError());
                    }
                }
            }

            @Override
            public void run(String data) throws AbsException {
                GetTokenByAppkeyRequest req = new GetTokenByAppkeyRequest();
                // The request carries the share app key together with the currently stored token,
                // secret and network id, plus a fixed client id.
                req.appkey = MelvenixConfiguration.SHARE_KEY;
                req.token = UserPrefs.getToken();
                req.secret = UserPrefs.getTokenSecret();
                req.networkid = RuntimeConfig.getNetwork();
                req.appclientid = "10201";

                resp = new GetTokenByAppkeyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException e) {
                if (listener != null) {
                    listener.onMelvenixTokenFailed(e.msg);
                }
            }
        });
    }

    /**
     * Acts only when UserPrefs records a successful login: it copies the current user's id and
     * openId from Me into DfineAction and initialises the application database.
     */
    public void saveSuccessInfos(String token) {
        if (UserPrefs.isLoginMelveNixSuccess()) {
            DfineAction.currentPersonId = Me.get().id;
            DfineAction.currentOpenId = Me.get().openId;
            EContactApplication.getInstance().initDB();
        }
    }

    /**
     * True only when AppPrefs has the login flag set and both the stored token and secret are
     * non-empty.
     */
    public static boolean hasLoginedAccount() {
        boolean result = false;
        if (AppPrefs.isIs_login()) {
            String token = UserPrefs.getToken();
            String tokenSecret = UserPrefs.getTokenSecret();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret))
                result = true;
        }
        return result;
    }
}
