/*
 * Runs the WeChat authorization request and finishes a third-party login through PortalHelper. A
 * handler from createHandler registers with the WeChat SDK and sends an auth request. The response
 * comes back later and is stored on the shared instance through setAuthResp or handleResp.
 * loginThroughPortal then sends the login values and routes bind-phone and no-enterprise errors to
 * their screens. On success it saves user data on a pool thread, reports to the callback and
 * clears the static WeChat fields and the stored response.
 */
package com.galvonex.account.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.dao.LoginPersonDao;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.network.Response;
import e.k.a.task.TaskManager;
import app.kit.base.async.Task;
import app.store.AppConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import app.portal.PortalHelper;

public class ThirdPartyLogin {

    /**
     * Static login values shared across the app; clearSession sets these four back to null after a
     * successful login.
     */
    public static String unionId;
    public static String accessToken;
    public static String openId;
    public static String nickname ;


    public static String wechatUnionId;
    public static String wechatOpenId;

    private static ThirdPartyLogin instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; the stored
     * auth response lives on this instance.
     */
    public static synchronized ThirdPartyLogin getInstance() {

        if (instance == null) {
            instance = new ThirdPartyLogin();
        }

        return instance;
    }


    /**
     * Only method 1 is mapped, to the WeChat handler; any other value returns null, so callers
     * must check before use.
     */
    public LoginHandler<?> createHandler(int loginMethod) {
        LoginHandler<?> handler = null;
        switch (loginMethod) {
            case 1:
                handler = new WeChatHandler();
                break;
        }

        return handler;
    }

    /**
     * Non-static inner class, so handlers can only be created from a ThirdPartyLogin instance, as
     * createHandler does.
     */
    public abstract class LoginHandler<T> {

        /**
         * 授权请求。如果是异步的，返回null
         * @return T
         *
         */
        public abstract T requestAuth();

        public abstract boolean register(Context context);

        public abstract boolean unregister();
    }

    private class WeChatHandler extends LoginHandler<SendAuth.Resp> {

        private IWXAPI wxApi;

        @Override
        public boolean register(Context context) {
            // Creates the API object for the app id but registers the app only when the WeChat
            // client is installed. Otherwise it shows a toast and returns false, leaving wxApi set
            // but unregistered.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (wxApi.isWXAppInstalled()) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                return true;
            }
            ToastUtils2.showShortToast(context, context.getString(R.string.toast_56));
            return false;
        }

        @Override
        public boolean unregister() {
            // Also clears any stored auth response, so a later login does not pick up the previous
            // result.
            if (wxApi != null) {
                wxApi.unregisterApp();
            }
            ThirdPartyLogin.getInstance().setAuthResp(null);
            return true;
        }

        @Override
        public SendAuth.Resp requestAuth() {
            // Sends a request with the user-info scope and a fixed state value, and always returns
            // null because the result arrives later through handleResp or setAuthResp. Without a
            // prior register, wxApi is null and nothing is sent.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "melvenix_wechat_account";
            if (wxApi != null) {
                wxApi.sendReq(req);
            }
            return null;
        }
    }

    /*************************************授权成功返回*****************************************************/

    private SendAuth.Resp authResp;

    public SendAuth.Resp getAuthResp() {
        return authResp;
    }

    /**
     * null clears the stored response; a non-null response of any other BaseResp type is ignored
     * and the earlier value stays.
     */
    public void setAuthResp(BaseResp authResp) {
        if (authResp == null) {
            this.authResp = null;
        } else {
            if (authResp instanceof SendAuth.Resp) {
                this.authResp = ((SendAuth.Resp) authResp);
            }
        }
    }

    /**
     * The WeChat entry screen hands its response here: the same as {@link #setAuthResp}.
     */
    public void handleResp(BaseResp resp) {
        setAuthResp(resp);
    }

    /**
     * needShowDialog controls both showing the loading dialog here and dismissing it on each
     * failure or task outcome; the string arguments pass straight to PortalHelper.
     */
    public static void loginThroughPortal(final Activity activity,String unionId, String accessToken,
                                          String openId,String wechatUnionId,
                                          String wechatOpenId,String nickname,
                                          final LoginCallback loginCallback,
                                          final boolean needShowDialog) {
        if (needShowDialog) {
            LoadingDialogManager.getInstance().showLoadingDialog(activity, activity.getString(R.string.ext_453));
        }
        PortalHelper.getInstance().loginWithCallback(activity, unionId, accessToken, openId,wechatUnionId,
                wechatOpenId, nickname, new PortalHelper.LoginCallback() {
            @Override
            public void onLoginFailed(Response loginResult) {
                if (needShowDialog) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                // Bind-phone error: opens the phone binding screen with the union id, access token
                // and WeChat open id from the result when present. The activity is closed only if
                // it is a StartActivity, and no callback method is called in this branch.
                if (loginResult.getError().getErrorCode()
                        == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                    BaseLoginRequest.LoginResult result= (BaseLoginRequest.LoginResult) loginResult.getResult();
                    Bundle bundle=new Bundle();
                    bundle.putString("extra_activity_from", "activity_login_third");
                    if(result!=null) {
                        bundle.putString("intent_activity_3rd_wechat_unionid",result.unionId);
                        bundle.putString("intent_activity_3rd_wechat_accessToken",result.accessToken);
                        bundle.putString("intent_activity_3rd_wechat_wechatOpenId",result.wechatOpenId);
                    }
                    ActivityIntentTools.startActivityWithBundle(activity, MobileBindInputActivity.class, bundle);
                    if(activity instanceof StartActivity)
                        activity.finish();
                } else if (loginResult.getError().getErrorCode()
                                == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                    //未加入企业
                    activity.sendBroadcast(new Intent(
                            "com.dornemex.xt.login_succeed"));
                    // Reached after the login-succeeded broadcast for the no-enterprise error;
                    // control passes to the company-join check and the callback is not called.
                    ActivityIntentTools.checkAndJoinCompany(activity);
                } else if (loginCallback != null) {
                    // Any other portal error goes to result, not onFailure; onFailure reports only
                    // a failing background save.
                    loginCallback.result(loginResult);
                }
            }

            @Override
            public void onLoginSuccess() {
                // userName starts null, so the saved login name is the bound phone, or the bound
                // email when the phone is empty, with environment prefixes stripped.
                String userName = null;
                if(TextUtils.isEmpty(userName)){
                    userName = UserPrefs.getBindPhone();
                    if(TextUtils.isEmpty(userName)){
                        userName = UserPrefs.getBindEmail();
                    }
                }
                GlobalPrefs.getInstance().putString("login_user_name", LoginPrefs.stripEnvPrefixes(userName));

                // doInBackground runs on a thread-pool thread, and the dialog is dismissed only in
                // onError or onSuccess, so it stays up while the user data is saved.
                Task<Object> loginInitTask = new Task<Object>(null) {
                    @Override
                    public void doInBackground(Object data, Context context)
                            throws AbsException {
                        // Builds the user from the app config, saves it, and starts a new session
                        // with it as the current user.
                        User user = new User(AppConfig.getInstance());
                        UserPrefs.saveUserInfo(user);

                        LoginSession.initSession();
                        LoginSession.setCurrentUser(user);

                        // 保存登录人信息
                        if (!StringUtils2.isBlank(user.email)) {
                            // Remembered only when the email is not blank; an existing record with
                            // the same id and name is deleted first, so the insert leaves one
                            // entry.
                            LoginPersonTemp loginPerson = new LoginPersonTemp();
                            loginPerson.id = user.id;
                            loginPerson.name = user.email;
                            loginPerson.profile = user.profileImageUrl;


                            if (!StringHelper.isEmpty(loginPerson.name)) {
                                LoginPersonDao loginPersonDao = new LoginPersonDao();
                                if (loginPersonDao.findByIdAndName(
                                        loginPerson.id, loginPerson.name) != null) {
                                    loginPersonDao.delete(loginPerson.id,
                                            loginPerson.name);
                                }
                                loginPersonDao.insert(loginPerson);
                            }
                        }

                    }

                    @Override
                    public void onError(int taskId, Object data,
                                           AbsException exception) {
                        if(needShowDialog) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                        if(loginCallback != null){
                            loginCallback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int taskId, Object data) {
                        if(needShowDialog) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                        if (loginCallback != null) {
                            loginCallback.onSuccess();
                        }
                        // The static fields and stored auth response are cleared only after
                        // success has been reported; the failure paths leave them set.
                        clearSession();
                    }
                };
                TaskManager.getInstance().getThreadPool().execute(loginInitTask, activity);
            }


        });

    }

    /**
     * Package-private entry point that resets the shared login state.
     */
    static void clearSession() {

        clearWechatState();
    }

    private static void clearWechatState() {
        ThirdPartyLogin.unionId = null;
        ThirdPartyLogin.nickname = null;
        ThirdPartyLogin.accessToken = null;
        ThirdPartyLogin.openId = null;
        ThirdPartyLogin.getInstance().setAuthResp(null);
    }

    /**
     * result receives portal login errors other than bind-phone and no-enterprise; onFailure and
     * onSuccess report the outcome of the background save after a successful portal login.
     */
    public interface LoginCallback{
        void result(Response loginResult);
        void onFailure();
        void onSuccess();
    }

}
