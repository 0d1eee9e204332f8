/*
 * Runs the phone registration and forgot-password SMS flows for one activity, with
 * isForgotPassword choosing requests, messages and event labels throughout. submitPhoneRegister
 * works on a background task: an optional device uuid check, then a code token and key request,
 * then a send-message request whose flag becomes sessionToken for resendVerifyCode.
 * prefetchAccountCheck may run that uuid check earlier, sharing its outcome through three atomic
 * flags that the background task waits on. verifyCodeAndActivate and the checkPhoneRegistered,
 * onActivityResult and checkSmsCode chain both end in goToSetPassword, which forwards the shared
 * phone and checkCode. setCallback must be called before any success path, since those call
 * callback.showLoading.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.Startable;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.FetchCodeResponse;
import com.dornemex.eas.eclite.message.openserver.FlagResponse;
import com.dornemex.eas.eclite.message.openserver.GetCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeTokenReq;
import com.dornemex.eas.eclite.message.openserver.GetTokenKeyResp;
import com.dornemex.eas.eclite.message.openserver.SendByTokenRequest;
import com.dornemex.eas.eclite.message.openserver.SendMsgAndCreateUnactiveUserReq;
import com.dornemex.eas.eclite.message.openserver.UuidRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECSetPwdActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.SendMsgByCodeLoginRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.EventLogger;
import e.k.a.task.TaskManager;
import app.base.account.support.DesCipher;
import app.dialog.factory.DialogFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterPresenter implements Startable {

    /**
     * Supplies every dialog, toast and navigation, and its finishing state cancels pending
     * callbacks.
     */
    private Activity activity;
    private String phone;
    private String userName;
    /**
     * The flag from the send-message response in submitPhoneRegister, later sent by
     * resendVerifyCode; null until that request has run.
     */
    private String sessionToken;
    private LoginView callback;
    /**
     * Filled by verifyCodeAndActivate, by a successful checkSmsCode, or from the fetch response
     * when still empty; forwarded as mCheckCode to the set-password screen.
     */
    private String checkCode;
    /**
     * True only when the prefetched uuid request succeeded while the activity was still alive,
     * which lets submitPhoneRegister skip its own uuid request.
     */
    private AtomicBoolean accountChecked = new AtomicBoolean(false);
    /**
     * Set when the prefetched request answers, whatever the outcome, releasing the wait in
     * submitPhoneRegister.
     */
    private AtomicBoolean requestDone = new AtomicBoolean(false);
    /**
     * Set before the prefetch is sent; while false, submitPhoneRegister does not wait at all.
     */
    private AtomicBoolean prefetchStarted = new AtomicBoolean(false);
    /**
     * Read on the background thread and in callbacks, so it should be set before
     * submitPhoneRegister starts.
     */
    private boolean isForgotPassword = false;

    public RegisterPresenter(Activity act) {
        activity = act;
    }

    /**
     * Maps result codes to counter.second as 100 to 1, 2029 to 2 and 2020 to 3, and reports the
     * click under the current flow's tag; any other code records nothing. Example: 2029 in the
     * register flow sets 2 and reports the register label.
     */
    private void recordVerifyCodeResult(int errorCode) {
        switch (errorCode) {
            case 100:
                EventLogger.counter.second = 1;
                if (isForgotPassword) {
                    EventReporter.reportRegisterStatus("[G_forgot_password]verification_code_click");
                } else {
                    EventReporter.reportRegisterStatus("[G_register]verification_code_click");
                }
                break;
            case 2020:
                EventLogger.counter.second = 3;
                if (isForgotPassword) {
                    EventReporter.reportRegisterStatus("[G_forgot_password]verification_code_click");
                } else {
                    EventReporter.reportRegisterStatus("[G_register]verification_code_click");
                }
                break;
            case 2029:
                EventLogger.counter.second = 2;
                if (isForgotPassword) {
                    EventReporter.reportRegisterStatus("[G_forgot_password]verification_code_click");
                } else {
                    EventReporter.reportRegisterStatus("[G_register]verification_code_click");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens ECSetPwdActivity with the current phone and checkCode and action register; both
     * callers here pass "set" as lname.
     */
    private void goToSetPassword(String lname) {
        Bundle bundle = new Bundle();
        bundle.putString("lname", lname);
        bundle.putString("mPhone", phone);
        bundle.putString("mCheckCode", checkCode);
        bundle.putString("action", "register");
        ActivityIntentTools.startActivityWithBundle(activity,
                ECSetPwdActivity.class, bundle);
        activity.overridePendingTransition(
                R.anim.activity_in_from_right, R.anim.hold
        );
    }

    /**
     * On a successful check the server's code replaces checkCode before the set-password screen
     * opens; an unsuccessful check or a network failure only toasts. isCanceled drops the result
     * once the activity is finishing.
     */
    private void checkSmsCode(String lname) {
        PhoneSMSCheckCodeRequest smsCheckCodeReq = new PhoneSMSCheckCodeRequest(phone,
                lname,
                new Response.Callback2<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {
                    @Override
                    protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult result) {
                        LoadingDialogManager.getInstance().dismiss();
                        boolean success = result.isCheckSuccess();
                        if (success) {
                            checkCode = result.getCheckCode();
                            goToSetPassword("set");
                        } else {
                            AppHelper.
                                    showToast(
                                            AppHelper.
                                                    getString3(R.string.unknow_error_retry));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        LoadingDialogManager.getInstance().dismiss();
                        AppHelper.showToast(exception.getErrorMessage());
                    }

                    @Override
                    protected boolean isCanceled() {
                        return MessageTextUtils.isActivityFinishing(activity);
                    }
                });
        NetworkManager.getInstance().submitRequest(smsCheckCodeReq);
    }

    /**
     * Stores the token as userName for the later checkSmsCode call and takes the response code
     * only when no checkCode is set yet. Any exception ends the method without sending.
     */
    private void showMatchedAccounts(FetchCodeResponse fetchResponse) {
        try {
            userName = fetchResponse.token;
            String accessNumbers = "";
            if (StringUtils2.isEmpty(checkCode)) {
                checkCode = fetchResponse.code;
            }
            if (!StringUtils2.isEmpty(fetchResponse.cmAccessNumber)) {
                accessNumbers = fetchResponse.cmAccessNumber;
            }
            // Join the access numbers, each distinct number once
            if (!StringUtils2.isEmpty(fetchResponse.cuAccessNumber)
                    && !fetchResponse.cuAccessNumber.equals(fetchResponse.cmAccessNumber)) {
                accessNumbers = accessNumbers + "," + fetchResponse.cuAccessNumber;
            }
            if (!StringUtils2.isEmpty(fetchResponse.ctAccessNumber)
                    && !fetchResponse.ctAccessNumber.equals(fetchResponse.cmAccessNumber)
                    && !fetchResponse.ctAccessNumber.equals(fetchResponse.cuAccessNumber)) {
                accessNumbers = accessNumbers + "," + fetchResponse.ctAccessNumber;
            }
            // Sends the response code as an SMS to the joined numbers, and only when at least one
            // number was found.
            if (!StringUtils2.isEmpty(accessNumbers)) {
                AccountUtils.sendSms(activity, accessNumbers, fetchResponse.code);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only request code 1 is handled, and resultCode and data are not read. Confirming the dialog
     * runs checkSmsCode with the userName stored by showMatchedAccounts; cancelling does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                try {
                    DialogFactory.createTwoButtonDialog(activity, null,
                            AppHelper.getString3(R.string.account_4),
                            AppHelper.getString3(R.string.btn_dialog_cancel),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                }
                            },
                            AppHelper.getString3(R.string.btn_dialog_ok),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    LoadingDialogManager.getInstance().showLoadingWithOptions(activity, AppHelper.getString3(R.string.account_5),
                                            true, false);
                                    checkSmsCode(userName);
                                }
                            });
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to start; present to satisfy Startable.
     */
    @Override
    public void start() {

    }

    /**
     * The whole request chain runs in doInBackground; onError handles exceptions thrown there, and
     * onSuccess runs even after a step failed, judging the outcome from the last response.
     */
    public void submitPhoneRegister(String phoneNumber, String countryCode) {
        phone = phoneNumber;
        LoadingDialogManager.getInstance().showLoadingWithOptions(activity,
                AppHelper.getString3(R.string.dialog_msg_loading),
                true, false);

        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Whichever request ran last in doInBackground; onSuccess reads its error code and
            // message.
            BaseResponse2 response;

            @Override
            public void doInBackground(String obj) throws AbsException {
                // Wait until the prefetched device check has answered
                while (prefetchStarted.get() && !requestDone.get()) {}
                // The uuid request is sent here when no prefetch ran, when it failed, or when the
                // activity was finishing as it answered. A failure gets a flow-specific error and
                // stops the chain.
                if (!accountChecked.get()) {
                    UuidRequest uuidReq = new UuidRequest();
                    uuidReq.uuid = DeviceIdManager.getInstance().getDeviceId();
                    HttpRemoter.send(uuidReq, response = new BodylessResponse2());
                    if (!response.isOk()) {
                        if (isForgotPassword) {
                            response.setError(AppHelper.
                                    getString3(R.string.account_1));
                        } else {
                            response.setError(AppHelper.
                                    getString3(R.string.account_2));
                        }
                        return;
                    }
                }
                String uuid = DeviceIdManager.getInstance().getDeviceId();
                GetCodeTokenReq getCodeTokenReq = new GetCodeTokenReq();
                getCodeTokenReq.uuid = uuid;
                getCodeTokenReq.phone = phoneNumber;
                getCodeTokenReq.keyUpdateTime = AppPrefs.getCodeKeyUpdateTime();
                HttpRemoter.send(getCodeTokenReq, response = new GetTokenKeyResp());
                // If the token request fails, response stays a GetTokenKeyResp and onSuccess
                // reports its error.
                if (response.isOk()) {
                    String key = ((GetTokenKeyResp) response).key;
                    String token = ((GetTokenKeyResp) response).token;
                    // The update time is always saved, but the stored key is replaced only by a
                    // non-empty one.
                    AppPrefs.setCodeKeyUpdateTime(
                            ((GetTokenKeyResp) response).keyUpdateTime);
                    if (!StringUtils2.isEmpty(key)) {
                        AppPrefs.setCodeKeyUpdateKey(key);
                    }
                    // Both branches send the token and key with the phone and uuid under
                    // differently named fields, and store the returned flag as sessionToken.
                    if (isForgotPassword) {
                        SendMsgByCodeLoginRequest fcReq = new SendMsgByCodeLoginRequest();
                        // An empty key in this response falls back to the key saved by an earlier
                        // call.
                        fcReq.tokenSuffix = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyUpdateKey() : key;
                        fcReq.phone = phoneNumber;
                        fcReq.tokenPrefix = token;
                        fcReq.uuidKey = uuid;
                        HttpRemoter.send(fcReq, response = new FlagResponse());
                        sessionToken = ((FlagResponse) response).flag;
                    } else {
                        SendMsgAndCreateUnactiveUserReq fcReq = new SendMsgAndCreateUnactiveUserReq();
                        fcReq.tokenTail = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyUpdateKey() : key;
                        fcReq.phone = phoneNumber;
                        fcReq.tokenHead = token;
                        fcReq.uuid = uuid;
                        HttpRemoter.send(fcReq, response = new FlagResponse());
                        sessionToken = ((FlagResponse) response).flag;
                    }
                }
            }

            // Shows only a generic flow-specific toast; the exception is not shown.
            @Override
            public void onError(String obj, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
                if (isForgotPassword) {
                    ToastUtils2.showShortToast(activity, activity.getString(R.string.toast_80));
                } else {
                    ToastUtils2.showShortToast(activity, activity.getString(R.string.toast_81));
                }
            }

            @Override
            public void onSuccess(String obj) {
                LoadingDialogManager.getInstance().dismiss();

                int errorCode = response.getErrorCode();
                recordVerifyCodeResult(errorCode);
                if (!response.isOk()) {
                    String err = response.getError();
                    // Without a server message a flow-specific default is shown.
                    if (TextUtils.isEmpty(err)) {
                        if (isForgotPassword) {
                            err = AppHelper.getString3(R.string.account_1);
                        } else {
                            err = AppHelper.getString3(R.string.account_2);
                        }
                    }
                    // These two codes show a dialog instead of a toast; confirming opens
                    // ECRegisterRealActivity in forgot-password mode with the phone and
                    // countryCode and sets counter.first to 3.
                    if (errorCode == 2029 || errorCode == 2020) {
                        DialogFactory.createTwoButtonDialog(activity,
                                "", activity.getString(R.string.mydialog_content_register_exist),
                                AppHelper.getString3(R.string.btn_dialog_cancel),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View v) {
                                        SigninEventTracker.trackEvent("[G_register]cancel_verification_code_login_click");
                                    }
                                }, AppHelper.getString3(R.string.account_3),
                                new MyDialogBase.ButtonClickListener() {

                                    @Override
                                    public void onButtonClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isLoginForget", true);
                                        bundle.putString("fromWhere", "PWDERROR");
                                        bundle.putString("extra_phone_no", phoneNumber);
                                        bundle.putString("extra_country_name", countryCode);
                                        ActivityIntentTools.startActivityWithBundle(activity,
                                                ECRegisterRealActivity.class, bundle);
                                        EventLogger.counter.first = 3;
                                        SigninEventTracker.trackEvent("[G_register]verification_code_login_click");
                                        activity.overridePendingTransition(
                                                R.anim.activity_in_from_right, R.anim.hold);
                                    }
                                });
                    } else {
                        ToastUtils2.showShortToast(activity, err);
                    }
                } else {
                    // Success leaves the next step to the LoginView.
                    callback.showLoading(true);
                }
            }
        }).intValue();
    }

    /**
     * Requests a code for the phone; an error response toasts its message, and success hands the
     * response to showMatchedAccounts.
     */
    public void checkPhoneRegistered(String phoneNumber) {
        phone = phoneNumber;
        GetCodeRequest data = new GetCodeRequest();
        data.setPhone(phoneNumber);
        RequestExecutor.executeAsync(activity, data, new FetchCodeResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        FetchCodeResponse fetchResponse = (FetchCodeResponse) response;
                        if (!response.isOk()) {
                            AppHelper.showToast(response.getError());
                            return;
                        }
                        showMatchedAccounts(fetchResponse);
                    }
                });
    }

    /**
     * Intended to run before submitPhoneRegister; prefetchStarted is set before sending so a later
     * submit waits for this answer.
     */
    public void prefetchAccountCheck() {
        prefetchStarted.set(true);
        UuidRequest uuidReq = new UuidRequest();
        uuidReq.uuid = DeviceIdManager.getInstance().getDeviceId();
        RequestExecutor.executeDeprecated(uuidReq,
                new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        // Set before the finishing check so a waiting background task is released
                        // even when the activity is closing.
                        requestDone.set(true);
                        if (MessageTextUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (response.isOk()) {
                            accountChecked.set(true);
                        }
                    }
                }
        );
    }

    /**
     * Resends using sessionToken from submitPhoneRegister; voiceCode must be non-null, and "1"
     * also reports the voice event. Success calls the LoginView; failure toasts the server
     * message.
     */
    public void resendVerifyCode(String voiceCode, String phoneNumber) {
        phone = phoneNumber;
        EventReporter.reportAccountVerify("reg_vcode_resend", "register");
        if (voiceCode.equals("1")) {
            EventReporter.reportAccountVerify("reg_vcode_voice", "register");
        }
        SigninEventTracker.logState("确定");
        SendByTokenRequest data = new SendByTokenRequest();
        data.flag = sessionToken;
        data.phone = phoneNumber;
        data.voiceCode = voiceCode;
        RequestExecutor.executeAsync(activity, data, new BodylessResponse2(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        if (!response.isOk()) {
                            AppHelper.showToast(response.getError());
                        } else {
                            callback.showLoading(true);
                        }
                    }
                });
    }

    public void setCallback(LoginView callback) {
        this.callback = callback;
    }

    /**
     * Also decides which request submitPhoneRegister sends.
     */
    public void setForgotPassword(boolean forgotPassword) {
        isForgotPassword = forgotPassword;
    }

    /**
     * Stores phone and code, hides the keyboard and sends the value DesCipher.encryptDes builds
     * from them, with activation on. Success logs the register event only outside the
     * forgot-password SMS case, then opens the set-password screen with this code; failure toasts
     * the network error.
     */
    public void verifyCodeAndActivate(String phoneNumber, String checkCode, boolean isForgetPasswordSms) {
        LoadingDialogManager.getInstance().showLoadingDialog(activity, activity.getString(R.string.contact_please_wait));
        phone = phoneNumber;
        this.checkCode = checkCode;
        MessageTextUtils.hideKeyboard(activity);
        String PWD = DesCipher.encryptDes(phoneNumber, this.checkCode);
        boolean isActivate = true;
        VerifyCheckCodeAndActiveUserRequest registerReq = new VerifyCheckCodeAndActiveUserRequest(
                isActivate, new Response.Callback2<BaseLoginRequest.LoginResult>() {
            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialogManager.getInstance().dismiss();
                AppHelper.showToast(exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(BaseLoginRequest.LoginResult result) {
                LoadingDialogManager.getInstance().dismiss();
                if (!isForgetPasswordSms) {
                    SigninEventTracker.trackEvent("reg_register_ok");
                }
                goToSetPassword("set");
            }
        });
        registerReq.setParams(phoneNumber, PWD);
        NetworkManager.getInstance().submitRequest(registerReq);
    }
}
