/*
 * Abstract presenter that drives account login for an Activity and reports back through a
 * LoginView. login() clears stale data, then starts LoginHelper. The helper's isAsync hook
 * triggers doServerLogin, and its onResponseError hook routes each outcome: success tracking, an
 * IDM retry through refreshAccountLogin, or handleLoginError. handleLoginError turns error codes
 * into dialogs or into activation and binding flows, which end in view callbacks. thirdPartyLogin
 * is a separate path through ThirdPartyLogin. The fields phone and token are shared state. setView
 * and setToken must be called before the login methods, because the callbacks use view without a
 * null check and token is read when a login starts.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.InputCheckUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.PhoneCodeRequest;
import com.dornemex.eas.eclite.message.openserver.SendByTokenRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.emp.net.message.mcloud.SendActiveEmailRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.extperson.ContactIndexChecker;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.PersonCacheMigrator;
import com.galvonex.utils.ShortcutBadgeUtils;
import com.ixvitro.engine.app.sdk.ZManager;
import com.ixvitro.engine.app.sdk.module.ZModuleWatermark;

import app.base.account.login.LoginHelper;
import app.dialog.factory.DialogFactory;
import app.dialog.factory.DialogUtils;
import app.portal.PortalManager;
import app.util2.ServerUrls;

import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class LoginPresenter implements Startable {

    /**
     * Account in use. start() seeds it from the intent, login() and refreshAccountLogin()
     * overwrite it from UserPrefs, and doServerLogin fills it from UserPrefs when it is empty. It
     * feeds the not-activated dialog, success tracking, the MOS login and the watermark text.
     */
    protected String phone;
    /**
     * Initialised to an empty string, not null. Both LoginHelper calls read it at the moment they
     * start.
     */
    private String token = "";

    protected Activity activity;

    /**
     * Target of every async result. It is also tested for PhoneBindListener in handleLoginError.
     */
    protected LoginView view;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setView(LoginView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // getStringExtra returns null when "mPhone" is absent. doServerLogin later falls back to
        // the stored login account in that case.
        Intent intent = activity.getIntent();
        phone = intent.getStringExtra("mPhone");
    }

    private void showPasswordErrorDialog(final String phone) {
        String cancel = AppHelper.getString(R.string.account_3);
        String reEnter = AppHelper.getString(R.string.btn_dialog_reInput);
        String content = AppHelper.getString(R.string.account_56);
        String title = AppHelper.getString(R.string.account_55);
        // In this dialog the first button, showing the re-enter text, has a null listener. The
        // second button's listener opens ECRegisterRealActivity in forget mode (isLoginForget
        // true, fromWhere "PWDERROR", carrying the phone) with a slide-in-from-right animation.
        DialogFactory.createTwoButtonDialog(activity, title, content, reEnter, null, cancel, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                Bundle extras = new Bundle();
                extras.putBoolean("isLoginForget", true);
                extras.putString("mPhone", phone);
                extras.putString("fromWhere", "PWDERROR");
                ActivityIntentTools.startActivityWithBundle(activity, ECRegisterRealActivity.class, extras);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });
    }

    /**
     * Routes an account that needs verification. An empty account does nothing. The domain-auth
     * code goes to showDomainAuthDialog. An email-shaped account gets an activation email. Any
     * other account gets a confirmation dialog whose confirm button binds or checks the phone.
     */
    private void handleVerifyRequired(final String account, final String voiceCode, final String flag, int typeCode) {
        if (TextUtils.isEmpty(account)) return;

        // 域名认证需要绑定手机号
        if (typeCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            showDomainAuthDialog(account, voiceCode, flag);
            return;
        }

        String regEx = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        boolean isEmail = (Pattern.compile(regEx)).matcher(account).matches();

        String content = "";
        String title = AppHelper.getString(R.string.account_52);
        // Inserts a hyphen after the 3rd and 7th characters: "13800001111" becomes
        // "138-0000-1111". The loop runs for every account, but its result is only displayed in
        // the phone branch.
        for (int i = 0; i < account.length(); i++) {
            content += account.charAt(i);
            if (i == 2 || i == 6) {
                content += "-";
            }
        }

        // 通过邮箱激活
        if (isEmail) {
            SendActiveEmailRequest request = new SendActiveEmailRequest();
            request.email = account;

            // The email branch returns as soon as the request is queued. A success shows an
            // informational dialog with only an OK button. A failure shows the server error as a
            // long toast.
            RequestExecutor.executeAsync(activity, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isOk()) {
                        DialogFactory.createSimpleDialog(activity, AppHelper.getString(R.string.account_40), AppHelper.getString(R.string.account_53),
                                AppHelper.getString(R.string.btn_dialog_ok), null);
                    } else {
                        ToastUtils2.showLongToastText(MelvenixApplication.getAppContext(), result.getError());
                    }
                }
            });
            return;
        }

        String actionText = AppHelper.getString(R.string.account_54);
        // Puts the hyphenated number into the localized message template.
        content = String.format(activity.getString(R.string.reg_code102_str_message), content);
        if (typeCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            content = activity.getString(R.string.contact_login_domain_authentication_tips1) + account + activity.getString(R.string.contact_login_domain_authentication_tips2);
            actionText = AppHelper.getString(R.string.confirm);
            title = "";
        }
        // Cancel only logs state. Confirm tracks "reg_ok" and then, when flag (the activation
        // token) is not blank, calls submitPhoneBind with isActive false and no userId, so the
        // request is typed "ACTIVE". With a blank flag it falls back to checkPhoneCode with the
        // same voiceCode.
        DialogFactory.createTwoButtonDialog(activity, title, content, AppHelper.getString(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                SigninEventTracker.logState("取消");
            }
        }, actionText, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                SigninEventTracker.trackEvent("reg_ok");
                SigninEventTracker.logState("确定");
                if (!StringUtils2.isBlank(flag)) {
                    submitPhoneBind(account, flag, false, null, voiceCode);
                } else {
                    checkPhoneCode(account, voiceCode);
                }
            }
        });
    }

    /**
     * Same dialog shape as the phone path, but with an empty title and the domain-authentication
     * wording. Confirm routes to submitEmailBind or checkEmailCode, chosen by whether flag is
     * blank.
     */
    private void showDomainAuthDialog(final String account, final String voiceCode, final String flag) {
        if (TextUtils.isEmpty(account)) return;
        String title = "";
        String cancel = AppHelper.getString(R.string.btn_dialog_cancel);
        String content = activity.getString(R.string.contact_login_domain_authentication_tips1) + account + activity.getString(R.string.contact_login_domain_authentication_tips2);
        String actionText = AppHelper.getString(R.string.confirm);

        DialogFactory.createTwoButtonDialog(activity, title, content, cancel, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                SigninEventTracker.logState("取消");
            }
        }, actionText, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                SigninEventTracker.trackEvent("reg_ok");
                SigninEventTracker.logState("确定");
                if (!StringUtils2.isBlank(flag)) {
                    submitEmailBind(account, flag, false, null, voiceCode);
                } else {
                    checkEmailCode(account, voiceCode);
                }
            }
        });
    }

    /**
     * Maps the login error code to exactly one branch. Any code not listed shows the server's
     * error message in a simple dialog. The method reads result.getError() on every branch.
     */
    private void handleLoginError(Response result) {
        SigninEventTracker.logWithContext(activity, "登录失败");
        if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED) {
            BaseLoginRequest.LoginResult r = (BaseLoginRequest.LoginResult) result.getResult();
            if (r != null) {
                // Not-activated errors use the presenter's own phone field, pass voiceCode "0" and
                // use the server's activeToken as the bind flag. Nothing happens when the result
                // payload is missing.
                handleVerifyRequired(phone, "0", r.activeToken, ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED);
            }
        } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
            // 无企
            activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
            // No enterprise: a login-succeeded broadcast goes out first, then the company join
            // check runs.
            ActivityIntentTools.checkAndJoinCompany(activity);
        } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_INVALID_PWD) {
            showPasswordErrorDialog(phone);
        } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTEXIST) {
            DialogFactory.createSimpleDialog(activity, AppHelper.getString(R.string.account_51),
                    AppHelper.getString(R.string.account_64),
                    AppHelper.getString(R.string.btn_dialog_ok), null);
        } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_JDY_PHONE_NOT_BIND) {
            // Only views that also implement PhoneBindListener hear about an unbound phone. For
            // any other view this code is ignored without feedback.
            if (view instanceof PhoneBindListener) {
                ((PhoneBindListener) view).onPhoneNotBound();
            }
        } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {

            BaseLoginRequest.LoginResult r = (BaseLoginRequest.LoginResult) result.getResult();
            if (r != null) {
                // Domain-auth errors take the phone from the server result, not the field. Because
                // the type code is passed along, handleVerifyRequired sends this case to
                // showDomainAuthDialog.
                handleVerifyRequired(r.phone, "0", r.activeToken, ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE);
            }
        } else {
            DialogFactory.createSimpleDialog(activity, AppHelper.getString(R.string.account_51),
                    result.getError().getErrorMessage(), AppHelper.getString(R.string.btn_dialog_ok), null);
        }
    }

    private void logLoginSuccess() {
        // Any account that InputCheckUtils does not accept as a phone number is logged as an email
        // login.
        if (InputCheckUtils.isPhoneNumber(phone)) {
            SigninEventTracker.logPair("login_ok", "手机号");
        } else {
            SigninEventTracker.logPair("login_ok", "邮箱");
        }
    }

    /**
     * Shows the loading dialog, then uses refreshSession when an access token is stored, or
     * loginWithAccount otherwise. Both outcomes of the shared callback dismiss the loading dialog.
     */
    private void doServerLogin() {
        final PortalManager.Callback callback = new PortalManager.Callback() {
            @Override
            public void onError(int code, String desc) {
                LoadingDialogManager.getInstance().dismiss();
                view.showError(desc);
                PortalManager.getInstance().logout(activity, false);
            }

            @Override
            public void onSuccess(User user) {
                LoadingDialogManager.getInstance().dismiss();

                // MOS engine login and watermark
                if (AppPrefs.isDebugMosEnabled()) {
                    // Runs only with the debug MOS flag set. For IDM users the && short-circuits:
                    // ZManager.login is never called and the stored flag is false. The watermark
                    // text is set only when the module exists.
                    AppPrefs.setMbsLoginSuccess(!AppPrefs.isIdmLoginUser() && ZManager.login("mos_tenant",
                            phone,
                            ServerUrls.getMbsBaseUrl(),
                            "YOUR_APP_ID",
                            "YOUR_APP_SECRET",
                            true));

                    ZModuleWatermark watermark = (ZModuleWatermark) ZManager.getModule(
                            "watermark");
                    if (watermark != null) {
                        watermark.setText(phone);
                    }
                }
                // The portal login is finished before the view is told of success.
                PortalManager.getInstance().finishLogin(activity);
                view.onLoginSuccess();
            }
        };

        LoadingDialogManager manager = LoadingDialogManager.getInstance();
        manager.showLoadingWithOptions(activity, "", true, false);

        String token = LoginSession.getAccessToken();

        LoginSession.isLoggedOut = true;
        if (!StringUtils2.isEmpty(token)) {
            PortalManager.getInstance().refreshSession(activity, callback, true);
        } else {
            Logger.info("HttpRemoter", "token is null");
            if (StringUtils2.isEmpty(phone)) {
                phone = UserPrefs.getLoginAccount();
            }
            // The account passed here has environment prefixes stripped and is sent together with
            // the stored mmid.
            PortalManager.getInstance().loginWithAccount(activity, AppPrefs.stripEnvPrefixes(phone), SecureSettings.getUserMmid(), callback, true);

        }
    }

    /**
     * Asynchronous. On success it calls view.onPhoneBound. On failure it shows a long toast built
     * from the application context.
     */
    public void checkPhoneCode(final String phone, String voiceCode) {
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setPhone(phone);
        phoneCodeRequest.voiceCode = voiceCode;
        RequestExecutor.executeAsync(activity, phoneCodeRequest, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    view.onPhoneBound();
                } else {
                    ToastUtils2.showLongToastText(MelvenixApplication.getAppContext(), result.getError());
                }
            }
        });
    }

    /**
     * Uses the same request type as checkPhoneCode, with the email set through setPhone. On
     * success the email is handed to view.onEmailBound.
     */
    public void checkEmailCode(final String email, String voiceCode) {
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setPhone(email);
        phoneCodeRequest.voiceCode = voiceCode;
        RequestExecutor.executeAsync(activity, phoneCodeRequest, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    view.onEmailBound(email);
                } else {
                    ToastUtils2.showLongToastText(MelvenixApplication.getAppContext(), result.getError());
                }
            }
        });
    }

    /**
     * When the typed user name is not an online URL, user data and open ids are cleared on a new
     * thread. That thread is not awaited, so the login below proceeds alongside the clearing.
     */
    public void login() {
        if (!AppPrefs.isOnlineUrl(UserPrefs.getCurrentInputUserName())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker thread a Looper, which Android requires before a Handler
                    // can be created on that thread.
                    Looper.prepare();
                    AccountUtils.clearUserData(activity);
                    AccountUtils.clearOpenIds();
                }
            }).start();
        }
        phone = UserPrefs.getLoginAccount();
        // Partial tables are dropped before the new login starts.
        DatabaseManager.dropPartialTables();
        // isAsync has a side effect: each time LoginHelper asks it, doServerLogin is started and
        // true is returned. onResponseError handles successes as well as errors, and it always
        // returns true.
        LoginHelper.startLoginWithSettings(activity, token, new LoginHelper.LoginCallback() {
            @Override
            public boolean isAsync() {
                doServerLogin();
                return true;
            }

            @Override
            public boolean shouldShowDialog() {
                return super.shouldShowDialog();
            }

            @Override
            public boolean onResponseError(Response response) {
                super.onResponseError(response);
                // On success the login is tracked as a phone or email login, and the first-use and
                // IDM flags are cleared.
                if (response.isSuccess()) {
                    SigninEventTracker.logWithContext(activity, "登录成功");
                    logLoginSuccess();
                    AppPrefs.setFirstUseV10Version(false);
                    AppPrefs.setIdmLoginUser(false);
                } else {
                    // An invalid-account error retries through the IDM login. Every other error
                    // goes to handleLoginError.
                    if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_INVALID) {
                        refreshAccountLogin(response);
                    } else {
                        handleLoginError(response);
                    }
                }
                return true;
            }
        });
    }

    /**
     * IDM login using the same token. On success the result is read as a JSONObject; its indexUrl
     * is stored and opened, the IDM flag is set, the badge count is reset to 0 and the view is
     * told of success. On failure the original errorResponse, not the IDM response, is passed to
     * handleLoginError. Unlike login(), isAsync here does not start doServerLogin.
     */
    public void refreshAccountLogin(final Response errorResponse) {
        UserPrefs.getCurrentInputUserName();
        phone = UserPrefs.getLoginAccount();
        DatabaseManager.dropPartialTables();
        LoginHelper.startIdmLogin(activity, token, new LoginHelper.LoginCallback() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean shouldShowDialog() {
                return super.shouldShowDialog();
            }

            @Override
            public boolean onResponseError(Response response) {
                super.onResponseError(response);
                if (response.isSuccess()) {
                    String indexUrl = ((JSONObject) response.getResult()).optString("indexUrl");
                    UserPrefs.setIdmAuthIndexUrl(indexUrl);
                    AppPrefs.setIdmLoginUser(true);
                    MessageTextUtils.openUrl(activity, indexUrl);
                    ShortcutBadgeUtils.updateBadgeCount(activity.getApplicationContext(), 0);
                    view.onLoginSuccess();
                } else {
                    handleLoginError(errorResponse);
                }
                return true;
            }
        });
    }

    /**
     * A non-empty userId takes precedence and leaves type6 unset. Only when there is no userId and
     * isActive is false is type6 set to "ACTIVE". For example, the call from the verify dialog
     * (userId null, isActive false) yields type6 "ACTIVE". On success the view gets onPhoneBound.
     */
    public void submitPhoneBind(final String phone, final String flag, boolean isActive, String userId, String voiceCode) {

        SendByTokenRequest sendByToken = new SendByTokenRequest();
        sendByToken.flag = flag;
        sendByToken.phone = phone;
        sendByToken.voiceCode = voiceCode;
        if (!TextUtils.isEmpty(userId)) {
            sendByToken.userId = userId;
        } else if (!isActive) {
            sendByToken.type6 = "ACTIVE";
        }

        RequestExecutor.executeAsync(activity, sendByToken, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    view.onPhoneBound();
                } else {
                    ToastUtils2.showLongToastText(MelvenixApplication.getAppContext(), result.getError());
                }
            }
        });
    }

    /**
     * Builds the same SendByTokenRequest as submitPhoneBind, with the account in the phone field.
     * The difference is on success: it calls onEmailBound with that account.
     */
    public void submitEmailBind(final String phone, final String flag, boolean isActive, String userId, String voiceCode) {

        SendByTokenRequest sendByToken = new SendByTokenRequest();
        sendByToken.flag = flag;
        sendByToken.phone = phone;
        sendByToken.voiceCode = voiceCode;
        if (!TextUtils.isEmpty(userId)) {
            sendByToken.userId = userId;
        } else if (!isActive) {
            sendByToken.type6 = "ACTIVE";
        }

        RequestExecutor.executeAsync(activity, sendByToken, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    view.onEmailBound(phone);
                } else {
                    ToastUtils2.showLongToastText(MelvenixApplication.getAppContext(), result.getError());
                }
            }
        });
    }

    /**
     * Only affects logins started after this call, because the token is read when login or
     * refreshAccountLogin begins.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Saves a non-empty account as the login account. If uid or unionId is empty, both come from
     * the scheme token secret, split at the first "|": "abc|xyz" gives uid "abc" and unionId
     * "xyz". With no "|" or a leading "|", uid becomes the whole secret and unionId stays as
     * passed. A null secret makes uid null.
     */
    public void thirdPartyLogin(String uid, String unionId, String from, String accessToken, String accessSecret, final String account) {

        if (!TextUtils.isEmpty(account)) {
            UserPrefs.setLoginAccount(account);
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(unionId)) {
            String specialSecret = AppPrefs.getSchemeTokenSecret();
            uid = specialSecret;
            if (specialSecret != null) {
                int index = specialSecret.indexOf("|");
                if (index > 0) {
                    uid = specialSecret.substring(0, index);
                    unionId = specialSecret.substring(index + 1);
                }
            }
        }
        ThirdPartyLogin.loginThroughPortal(activity, uid, unionId, from, accessToken, accessSecret, null, new ThirdPartyLogin.LoginCallback() {
            @Override
            public void onFailure() {
                DialogUtils.showOkDialog(activity, AppHelper.getString(R.string.account_51));
            }

            @Override
            public void onSuccess() {
                // On success the person cache is reset when migration is needed. Then, once the
                // contact index check reports back, whether it succeeded or not, the login is
                // finished, the view is notified and the activity is closed.
                if (PersonCacheMigrator.needsDatabaseMigration()) {
                    PersonCacheMigrator.resetPersonCache();
                }
                ContactIndexChecker.getInstance().checkAndCreateIndex(new ContactIndexChecker.IndexCheckCallback() {
                    @Override
                    public void onResult(boolean success) {
                        ActivityIntentTools.runCallback(activity, null, new SchemeRouter.SimpleAction() {
                            @Override
                            public void run() {
                                PortalManager.getInstance().finishLogin(activity);
                                view.onLoginSuccess();
                                activity.finish();
                            }
                        }, false, true);
                    }
                });

            }

            @Override
            public void result(Response result) {
                // Error results map as follows: a bind-phone code opens MobileBindInputActivity
                // tagged as coming from third-party login, and no enterprise broadcasts and starts
                // the join check. Any other code shows its message in an OK dialog.
                if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                    Bundle extras = new Bundle();
                    extras.putString("extra_activity_from", "activity_login_third");
                    ActivityIntentTools.startActivityWithBundle(activity, MobileBindInputActivity.class, extras);
                } else if (result.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                    // 无企
                    activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                    ActivityIntentTools.checkAndJoinCompany(activity);
                } else {
                    DialogUtils.showOkDialog(activity, result.getError().getErrorMessage());
                }
            }
        }, true);
    }

}
