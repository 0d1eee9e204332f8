/*
 * Drives the verification-code screen for the flows named by the from value: "from_3td",
 * "register", "forget", "trust" and "active". For each flow it resends codes, checks the typed
 * code, and then registers, activates, binds, opens the set-password step or updates the phone
 * account. Most requests send the typed code as DesCipher.encryptDes(phone, code), using the
 * inherited phone field. Errors and check results go to the VerifyCodeView from setView, while
 * phone binding and login success go to the inherited view, so both must be set before any
 * response arrives.
 */
package com.galvonex.account.login.flow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.config.ClientConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogBtnEdit;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.EmptyResponse;
import com.dornemex.eas.eclite.message.openserver.FetchCodeResponse;
import com.dornemex.eas.eclite.message.openserver.FetchPhoneBindCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIdReq;
import com.dornemex.eas.eclite.message.openserver.GetCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetIdResp;
import com.dornemex.eas.eclite.message.openserver.OAuthTokenResponse;
import com.dornemex.eas.eclite.message.openserver.BindAccountRequest;
import com.dornemex.eas.eclite.message.openserver.SendByTokenRequest;
import com.dornemex.eas.eclite.message.openserver.VerifyCheckCodeRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.account.login.presenter.LoginPresenter;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.VerifySmsCodeAndActiveLoginNameRequest;
import com.galvonex.contact.extperson.ContactIndexChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.UpdatePhoneAccountRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.PersonCacheMigrator;

import app.base.account.support.DesCipher;
import app.store.AppConfig;
import app.store.AppPrefs;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;
import app.portal.PortalManager;

public class VerifyCodePresenter extends LoginPresenter {

    /**
     * The activity passed to the constructor, used for the ECVerificationCodeActivity checks,
     * image loading and string lookups.
     */
    private Activity hostActivity;
    private VerifyCodeView verifyCodeView;
    /**
     * Id of the captcha image currently shown. loadCaptchaImage sets it and sendCaptchaCheckCode
     * sends it back, so an answer only matches after an image has loaded, and each refresh
     * replaces the id.
     */
    private String captchaId;

    public VerifyCodePresenter(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    /**
     * Sends the typed captcha text with captchaId, the phone and the voice flag. On success the
     * inherited view gets onPhoneBound; otherwise the server error is shown.
     */
    private void sendCaptchaCheckCode(String code, String voiceCode){
        CheckPictureCodeRequest req = new CheckPictureCodeRequest();
        req.phone = phone;
        req.codeId = captchaId;
        req.code = code;
        req.voiceCode = voiceCode;
        RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (!response.isOk()) {
                    verifyCodeView.showErrorMessage(response.getError());
                    return;
                }
                view.onPhoneBound();
            }
        });
    }

    /**
     * The progress bar is shown and the image hidden while a new id is fetched. A failed id
     * request and a failed or finished image load all show the image again, so it can be tapped to
     * retry. An activity that is already finishing ends the callback early.
     */
    private void loadCaptchaImage(MyDialogBtnEdit dialogBtnEdit){
        final GetCodeIdReq codeIdReq = new GetCodeIdReq();
        (dialogBtnEdit).getProgressBar().setVisibility(View.VISIBLE);
        (dialogBtnEdit).getImageView().setVisibility(View.INVISIBLE);
        final MyDialogBtnEdit dialog = dialogBtnEdit;
        RequestExecutor.executeDeprecated(codeIdReq, new GetIdResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    if (MessageTextUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    captchaId = ((GetIdResp) response).id;//取出codeId
                    String codeId = ((GetIdResp) response).id;
                    // The URL is HttpRemoter.getBaseUrl(3) followed by getcode_image_url formatted
                    // with the id. replaceFirst changes only the first "https:" to "http:", so a
                    // URL already on http is left unchanged.
                    String imageUrl = HttpRemoter.getBaseUrl(3) + activity.getResources().getString(R.string.getcode_image_url,codeId);//拼接Url
                    imageUrl = imageUrl.replaceFirst("https:","http:");//图片地址改用http
                    ImageLoaderUtils.loadBitmapDefault(hostActivity, imageUrl, dialog.getImageView(), R.drawable.login_tip_refresh, new ImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String s, View view) {
                            dialog.getProgressBar().setVisibility(View.GONE);
                            dialog.getImageView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {
                            dialog.getProgressBar().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            dialog.getProgressBar().setVisibility(View.GONE);
                            dialog.getImageView().setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    dialog.getProgressBar().setVisibility(View.GONE);
                    dialog.getImageView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Completes a login with the pending access token, refresh token and domain held in
     * LoginSession, so these must be stored before the call. When the login finishes, the person
     * cache is reset if it needs migration and the contact index is checked. Whatever that check
     * returns, the portal is told, the view gets onLoginSuccess and the activity closes. Cancel
     * and error only show a message.
     */
    private void enterMainAfterLogin(){
        SchemeRouter.loginWithSsoAccount(activity,
                LoginSession.getPendingAccessToken(),
                LoginSession.getPendingRefreshToken(),
                LoginSession.getPendingDomain(),
                null,
                new SchemeRouter.LoginResultCallback() {
                    @Override
                    public void onFinish() {
                        if (PersonCacheMigrator.needsDatabaseMigration()){
                            PersonCacheMigrator.resetPersonCache();
                        }
                        ContactIndexChecker.getInstance().checkAndCreateIndex(new ContactIndexChecker.IndexCheckCallback() {
                            @Override
                            public void onResult(boolean success) {
                                ActivityIntentTools.runCallback(activity, null, new SchemeRouter.SimpleAction() {
                                    @Override
                                    public void run() {
                                        PortalManager.getInstance().onLogin(activity);
                                        // 通知外部页面登录成功
                                        view.onLoginSuccess();
                                        activity.finish();
                                    }
                                }, false, true);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        verifyCodeView.showErrorMessage(AppHelper.getString3(R.string.login_fail));
                    }

                    @Override
                    public void onError(String reason) {
                        verifyCodeView.showErrorMessage(reason);
                    }
                },false);
    }

    /**
     * Checks the code and activates the user in one request. On success the register event is
     * tracked and the inherited login runs.
     */
    private void registerWithCode(String code){
        final String pwd = DesCipher.encryptDes(phone, code);
        VerifyCheckCodeAndActiveUserRequest req = new VerifyCheckCodeAndActiveUserRequest(false,
                new Response.Callback2<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onError(NetworkException e) {
                        verifyCodeView.showRequestError(e.getErrorCode(), e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        SigninEventTracker.trackEvent("reg_register_ok");
                        login();
                    }
                });
        req.setParams(phone, pwd);
        NetworkManager.getInstance().submitRequest(req);
    }

    /**
     * Follows the same pattern as registerWithCode, using the login-name activation request and
     * tracking no event.
     */
    private void activateWithSmsCode(String code){
        final String pwd = DesCipher.encryptDes(phone, code);
        VerifySmsCodeAndActiveLoginNameRequest req = new VerifySmsCodeAndActiveLoginNameRequest(
                new Response.Callback2<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onError(NetworkException e) {
                        verifyCodeView.showRequestError(e.getErrorCode(), e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        login();
                    }
                });
        req.setParams(phone, pwd);
        NetworkManager.getInstance().submitRequest(req);
    }

    /**
     * userId comes from the static ThirdPartyLogin.unionId, while unionId, accessToken and openid
     * are the values passed in. The loading dialog is dismissed on every outcome. thirdPartyLogin
     * runs only when from is "from_3td", which is the value onVerifyCodeNext passes.
     */
    private void submitWechatBind(final String from, final String code, String unionId, String accessToken, String openid){
        BindAccountRequest request = new BindAccountRequest();
        request.userId = ThirdPartyLogin.unionId;
        request.account = phone;
        request.appClientId = ClientConfig.envUrl;
        String pwdEncrypt = DesCipher.encryptDes(phone, code);
        request.checkCode = pwdEncrypt;
        request.unionId = unionId;
        request.accessToken = accessToken;
        request.wechatOpenId = openid;
        RequestExecutor.executeAsync(activity, request, new OAuthTokenResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                LoadingDialogManager.getInstance().dismiss();

                if (response.isOk()) {
                    if("from_3td".equals(from)){
                        // Logs in as WECHAT with the stored nickname and union id, no auth code,
                        // and the phone just bound.
                        thirdPartyLogin(ThirdPartyLogin.nickname,ThirdPartyLogin.wechatUnionId,"WECHAT",null,"0",phone);
                    }
                } else {
                    verifyCodeView.showRequestError(response.getErrorCode(), response.getError());
                }
            }
        });
    }

    /**
     * Routes by from. "from_3td" and "forget" first check the code with the server, then bind the
     * account or open the set-password step. "register", "trust" and "active" go straight to
     * registerWithCode, updatePhoneAccount(code, true) and activateWithSmsCode. Any other value
     * opens the set-password step without a server check. That step only happens when the host is
     * an ECVerificationCodeActivity.
     */
    public void onVerifyCodeNext(final String from,String code,String unionId,String accessToken,String wechatOpenId) {
        SigninEventTracker.trackEvent("invite_vcode_next");
        EventReporter.reportAccountVerify("reg_vcode_click", from);

        if("from_3td".equals(from)){
            String pwdEncrypt = DesCipher.encryptDes(phone,code);
            VerifyCheckCodeRequest req = new VerifyCheckCodeRequest();
            req.phone = phone;
            req.checkCode = pwdEncrypt;
            RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (!response.isOk()) {
                        verifyCodeView.showRequestError(response.getErrorCode(), response.getError());
                        return;
                    }
                    submitWechatBind(from,code,unionId,accessToken,wechatOpenId);
                }
            });
        }
        else if ("register".equals(from)) {
            registerWithCode(code);
        } else if ("forget".equals(from)) {//忘记密码
            String pwdEncrypt = DesCipher.encryptDes(phone,code);
            VerifyCheckCodeRequest req = new VerifyCheckCodeRequest();
            req.phone = phone;
            req.checkCode = pwdEncrypt;
            RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (!response.isOk()) {
                        verifyCodeView.showRequestError(response.getErrorCode(), response.getError());
                        return;
                    }
                    if(hostActivity instanceof ECVerificationCodeActivity){
                        ((ECVerificationCodeActivity) hostActivity).gotoSetPassword();
                    }
                }
            });

        } else if ("trust".equals(from)) {
            updatePhoneAccount(code, true);
        } else if ("active".equals(from)) {
            activateWithSmsCode(code);
        } else {
            if(hostActivity instanceof ECVerificationCodeActivity){
                ((ECVerificationCodeActivity) hostActivity).gotoSetPassword();
            }
        }
    }

    /**
     * voiceCode must not be null, since equals is called on it; the value "1" also reports the
     * voice event. Routes by from: "from_3td" resends through the token request, "forget" asks for
     * an image captcha first, and "trust" fetches a bind code. "register" and "active" use the
     * inherited submitPhoneBind or checkPhoneCode. Any other value only reports the events.
     */
    public void onResendCode(String voiceCode, String from,String code,String checkCode) {
        EventReporter.reportAccountVerify("reg_vcode_resend", from);
        if (voiceCode.equals("1"))
            EventReporter.reportAccountVerify("reg_vcode_voice", from);

        if("from_3td".equals(from)){
            SigninEventTracker.trackEvent("reg_ok");
            SigninEventTracker.logState(AppHelper.getString3(R.string.btn_dialog_ok));

            // flag and userId are read from static ThirdPartyLogin fields at call time, so they
            // must already hold the values from the third-party authorization.
            SendByTokenRequest req = new SendByTokenRequest();
            req.flag = ThirdPartyLogin.wechatOpenId;
            req.phone = phone;
            req.voiceCode = voiceCode;
            req.userId = ThirdPartyLogin.unionId;
            RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (!response.isOk()) {
                        verifyCodeView.showErrorMessage(response.getError());
                        return;
                    }
                    view.onPhoneBound();
                }
            });
        }
        else if ("forget".equals(from)) {//忘记密码
            // The confirm button reads the typed captcha from the clicked view's tag and checks
            // it. Tapping the image loads a fresh captcha and replaces captchaId. The first load
            // runs right after the dialog is built.
            final MyDialogBtnEdit dialog = DialogFactory.createEditDialog(activity,
                    null,
                    AppHelper.getString3(R.string.input_pic_check_code),
                    "",
                    AppHelper.getString3(R.string.checkin_sign_repeat_title_left),
                    null,
                    AppHelper.getString3(R.string.contact_makesure),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            sendCaptchaCheckCode((String) view.getTag(), voiceCode);
                        }
                    }, false
            );

            //点击刷新图片验证码
            dialog.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    loadCaptchaImage(dialog);
                    NBSActionInstrumentation.onClickEventExit();

                }
            });

            loadCaptchaImage(dialog);

        } else if ("trust".equals(from)) {
            FetchPhoneBindCodeRequest req = new FetchPhoneBindCodeRequest();
            req.openId = AppConfig.getInstance().getVersionNameValue();
            req.phone = phone;
            req.voiceCode = voiceCode;
            RequestExecutor.executeDeprecated(req, new EmptyResponse(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (!response.isOk()) {
                        verifyCodeView.showErrorMessage(response.getError());
                        return;
                    }
                    // A fetched bind code is reported as onPhoneBound, the same callback the other
                    // resend branches use.
                    view.onPhoneBound();
                }
            });
        } else if ("register".equals(from)) {
            SigninEventTracker.logState(AppHelper.getString3(R.string.btn_dialog_ok));
            submitPhoneBind(phone, code, true, null,voiceCode);
        } else if ("active".equals(from)) {
            // A non-blank checkCode from an earlier step is reused to bind with the register flag
            // false. Otherwise the phone code is checked first through checkPhoneCode.
            if (!StringUtils2.isBlank(checkCode))
                submitPhoneBind(phone, checkCode, false, null,voiceCode);
            else
                checkPhoneCode(phone, voiceCode);
        }
    }

    /**
     * The code is sent as typed, without encryption. isCanceled drops the callbacks once the
     * activity is finishing. A passed check hands the server's check code to the view. A failed
     * check shows account_58, and a request error shows its message, both with isRegister passed
     * through unchanged.
     */
    public void checkSmsCode(String code,boolean isRegister){
        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(phone, code, new Response.Callback2<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {
            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityFinishing(activity);
            }

            @Override
            protected void onError(NetworkException e) {
                verifyCodeView.showCheckCodeFailure(e.getErrorMessage(),isRegister);

            }

            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult result) {
                if (result.isCheckSuccess()) {
                    verifyCodeView.onCheckCodePassed(result.getCheckCode());
                } else {
                    verifyCodeView.showCheckCodeFailure(AppHelper.getString3(R.string.account_58),isRegister);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    public void loadRegisterInfo(){
        GetCodeRequest request = new GetCodeRequest();
        request.setPhone(phone);
        RequestExecutor.executeAsync(activity, request, new FetchCodeResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // The cast runs before the isOk check. It holds because executeAsync is given a
                // FetchCodeResponse as the response object.
                FetchCodeResponse fetchResponse = (FetchCodeResponse) response;
                if (!response.isOk()) {
                    verifyCodeView.showRegisterError(response.getError());
                } else {
                    verifyCodeView.showRegisterInfo(fetchResponse);
                }
            }
        });
    }

    public void setView(VerifyCodeView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    /**
     * Sends the encrypted code together with the stored open token. With a valid portal session,
     * the device is marked reliable and the screen closes with RESULT_OK. Without a session, the
     * pending login is completed through enterMainAfterLogin.
     */
    public void updatePhoneAccount(String code, final boolean isSetToWork) {
        UpdatePhoneAccountRequest req = new UpdatePhoneAccountRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException e) {
                verifyCodeView.showRequestError(e.getErrorCode(), e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                if (PortalHelper.hasValidSession()) {
                    ToastUtils2.showShortToast(activity,  hostActivity.getString(R.string.toast_82));
                    // 设置信任设备
                    UserPrefs.setDeviceReliable(true);
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                } else {
                    enterMainAfterLogin();
                }
            }
        });

        String passwordEncrypt = DesCipher.encryptDes(phone, code);
        // "2" when isSetToWork is true, as the "trust" branch of onVerifyCodeNext passes, and "3"
        // otherwise.
        String loginType = isSetToWork ? "2" : "3";
        req.setParams(AppPrefs.getInstance().getOpenToken(), phone, passwordEncrypt, loginType);
        NetworkManager.getInstance().submitRequest(req);
    }

    /**
     * Screen callbacks for errors and code checks; phone binding and login success go to the
     * inherited view instead.
     */
    public interface VerifyCodeView{
        void showRegisterError(String errorMessage);

        void showRegisterInfo(FetchCodeResponse response);

        void showCheckCodeFailure(String errorMessage,boolean isRegister);

        void onCheckCodePassed(String checkCode);

        void showErrorMessage(String errorMessage);

        void showRequestError(int code,String errorMessage);
    }
}
