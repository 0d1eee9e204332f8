/*
 * Base activity for phone-binding screens. It reads intent extras, sends code, account-update and
 * bind-check requests, and reports each outcome through empty protected hooks that subclasses
 * override. requestVoiceCode sends a token-based request when launched with source
 * "activity_login_third" and a bind-code request otherwise. Both paths show a loading dialog,
 * start the countdown and end in onSendCodeSucceeded or onSendCodeFailed. A single lazily created
 * CountDownTimer is shared by all sends, restarted on each one and cancelled in onDestroy. The
 * validation helpers show a toast and return false on bad input.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.FetchPhoneBindCodeRequest;
import com.dornemex.eas.eclite.message.openserver.EmptyResponse;
import com.dornemex.eas.eclite.message.openserver.SendByTokenRequest;
import com.dornemex.eas.eclite.message.openserver.UserQueryRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UpdatePhoneAccountAppKeyRequest;
import app.dialog.factory.DialogFactory;
import app.base.account.support.DesCipher;

public class MobileBindFrameActivity extends SwipeBackActivity {

    /**
     * Set to this activity in onCreate and used as the context for loading dialogs, confirm
     * dialogs and toasts.
     */
    protected Activity hostActivity = null;

    /**
     * Read from the "MobileBindFromWhere" extra, defaulting to 0.
     */
    protected int bindFromWhere = 0;

    /**
     * Starts from the "MobileBindPhoneNumber" extra and is overwritten by requestVoiceCode and by
     * a successful checkPhoneNumber.
     */
    protected String phoneNumber;

    /**
     * The value "activity_login_third" switches the send request, the analytics labels and the
     * confirm-dialog tracking.
     */
    protected String sourceActivity;

    private CountDownTimer countDownTimer = null;

    /**
     * A null intent finishes the activity, but onCreate still continues, so the fields keep their
     * defaults. Subclasses can override this to read more extras.
     */
    protected void handleIntent(Intent thisIntent) {
        if (thisIntent == null) {
            finish();
            return;
        }
        bindFromWhere = thisIntent.getIntExtra("MobileBindFromWhere", 0);
        phoneNumber = thisIntent.getStringExtra("MobileBindPhoneNumber");
    }

    /**
     * Override points with empty defaults.
     */
    protected void onInitViews() {
    }

    protected void onInitListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with request code 108 are forwarded: the same code and data
        // become this activity's result and it finishes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (108 == requestCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before handleIntent, so an overriding handleIntent can already use sourceActivity.
        sourceActivity = getIntent().getStringExtra("extra_activity_from");
        hostActivity = this;
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from calling the tick and finish hooks after destroy.
        cancelCountDown();
    }

    /**
     * Outcome hooks; each default does nothing, so a subclass that does not override one ignores
     * that outcome.
     */
    protected void onDialogCancelled() {

    }

    protected void onSendCodeFailed(String errorMessage) {

    }

    protected void onSendCodeSucceeded() {

    }

    protected void onVerifyFailed(String errorMessage) {

    }

    protected void onPhoneBound() {

    }

    protected void onUpdateAccountFailed(int errorCode, String errorMessage) {
    }

    protected void onUpdateAccountSucceeded() {
    }

    /**
     * Reports "reg_vcode_voice", plus "reg_vcode_resend" when resend is true, labelled "from_3td"
     * or "change_number". The countdown starts before any response arrives, so it runs even when
     * the send fails.
     */
    public void requestVoiceCode(final String openId, String phoneNumber,
                                 final String voiceCode, boolean resend, String inviteCode) {
        if ("activity_login_third".equals(this.sourceActivity)) {
            EventReporter.reportAccountVerify("reg_vcode_voice", "from_3td");
            if (resend) {
                EventReporter.reportAccountVerify("reg_vcode_resend", "from_3td");
            }
        } else {
            EventReporter.reportAccountVerify("reg_vcode_voice", "change_number");
            if (resend) {
                EventReporter.reportAccountVerify("reg_vcode_resend", "change_number");
            }

        }

        LoadingDialogManager.getInstance().showLoadingWithOptions(
                hostActivity,
                AppHelper.getString3(R.string.dialog_msg_loading),
                true, false);
        startCountDown();
        this.phoneNumber = phoneNumber;
        // Third-party path: the flag and userId come from ThirdPartyLogin's static values, and
        // inviteCode goes into request.unionId; it runs through executeAsync bound to this
        // activity.
        if ("activity_login_third".equals(sourceActivity)) {// 如果从微信注册界面进来的
            SendByTokenRequest request = new SendByTokenRequest();
            request.flag = ThirdPartyLogin.wechatOpenId;
            request.phone = phoneNumber;
            request.voiceCode = voiceCode;
            request.userId = ThirdPartyLogin.unionId;
            request.unionId = inviteCode;

            RequestExecutor.executeAsync(this, request,
                    new BodylessResponse2(),
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 response) {
                            LoadingDialogManager.getInstance().dismiss();
                            if (response.isOk()) {
                                onSendCodeSucceeded();
                            } else {
                                onSendCodeFailed(response.getError());
                            }
                        }
                    });
        } else {
            // Bind-code path: openId, voiceCode and the stored phoneNumber go into
            // FetchPhoneBindCodeRequest, sent via executeDeprecated.
            FetchPhoneBindCodeRequest request = new FetchPhoneBindCodeRequest();
            request.openId = openId;
            request.voiceCode = voiceCode;
            request.phone = this.phoneNumber;
            RequestExecutor.executeDeprecated(request, new EmptyResponse(),
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 response) {
                            LoadingDialogManager.getInstance().dismiss();
                            if (response.isOk()) {
                                onSendCodeSucceeded();
                            } else {
                                onSendCodeFailed(response.getError());
                            }
                        }
                    });
        }
    }

    /**
     * A voiceCode of "1" sends at once without asking. Otherwise a two-button dialog shows the
     * number: OK sends with the same arguments, while Cancel and back-dismiss both call
     * onDialogCancelled. The confirm choice is logged only on a first send from the third-party
     * source.
     */
    public void showResendConfirmDialog(final String openId,
                                        final String phoneNumber, final String voiceCode,
                                        final boolean resend, final String inviteCode) {

        if ("1".equals(voiceCode)) {
            requestVoiceCode(openId, phoneNumber, voiceCode, resend, inviteCode);
        } else {
            String message = String.format(getString(R.string.reg_code102_str_message), phoneNumber);
            Dialog dialog = DialogFactory.createTwoButtonDialog(hostActivity,
                    getString(R.string.reg_code102_str_title),
                    message,
                    AppHelper.getString3(R.string.btn_dialog_cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            if (!resend) {
                                if ("activity_login_third".equals(sourceActivity)) {
                                    SigninEventTracker.logPair("reg_wechat_vcode_confirm", "取消");
                                }
                            }
                            onDialogCancelled();
                        }
                    },
                    AppHelper.getString3(R.string.btn_dialog_ok),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            if (!resend) {
                                if ("activity_login_third".equals(sourceActivity)) {
                                    SigninEventTracker.logPair("reg_wechat_vcode_confirm", "确定");
                                }
                            }
                            requestVoiceCode(openId, phoneNumber, voiceCode, resend, inviteCode);
                        }
                    }
            );
            // DialogFactory may return null, in which case no cancel listener is attached.
            if (dialog != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onDialogCancelled();
                    }
                });
            }
        }
    }

    /**
     * The password field is DesCipher.encryptDes(phoneNumber, verifyCode), and the plain verify
     * code is not sent alongside it. On failure the hook receives the NetworkException's code and
     * message.
     */
    public void updatePhoneAccount(String openId, String phoneNumber,
                                   String verifyCode, String inviteCode) {
        LoadingDialogManager.getInstance().showLoadingWithOptions(
                hostActivity,
                AppHelper.getString3(R.string.dialog_msg_loading),
                true, false);

        UpdatePhoneAccountAppKeyRequest request = new UpdatePhoneAccountAppKeyRequest(
                new Response.Callback2<Void>() {
                    @Override
                    protected void onError(NetworkException e) {
                        LoadingDialogManager.getInstance().dismiss();
                        onUpdateAccountFailed(e.getErrorCode(), e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        LoadingDialogManager.getInstance().dismiss();
                        onUpdateAccountSucceeded();
                    }
                });

        String password = DesCipher.encryptDes(phoneNumber, verifyCode);
        request.setParams(openId, phoneNumber, password, inviteCode);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends a UserQueryRequest; an OK response is taken to mean the phone is bound and calls
     * onPhoneBound, otherwise onVerifyFailed gets the error text.
     */
    public void verifyPhoneBound() {
        LoadingDialogManager.getInstance().showLoadingWithOptions(
                hostActivity,
                AppHelper.getString3(R.string.dialog_msg_loading),
                true, false);
        RequestExecutor.executeDeprecated(new UserQueryRequest(), new BodylessResponse2(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (response.isOk()) {
                            onPhoneBound();
                        } else {
                            onVerifyFailed(response.getError());
                        }
                    }
                });
    }

    /**
     * Created once and reused. It lasts 61 * 1000 = 61000 ms with 1000 ms ticks, and seconds is
     * truncated, so 59500 ms left reports 59 and the first tick reports about 60.
     */
    private void createCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    onCountDownTick(seconds);
                }

                @Override
                public void onFinish() {
                    onCountDownFinish();
                }
            };
        }
    }

    public void startCountDown() {
        createCountDownTimer();
        // Cancelling first makes a second send restart the countdown from the full 61 s.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void onCountDownFinish() {

    }

    protected void onCountDownTick(long seconds) {

    }

    /**
     * A blank input shows the empty-number toast. An all-digit input is stored and accepted, with
     * no length check. Anything else shows the invalid-number toast; phoneNumber changes only on
     * success.
     */
    public boolean checkPhoneNumber(String phoneNumber) {
        if (StringUtils2.isBlank(phoneNumber)) {
            ToastUtils2.showShortToast(hostActivity, R.string.toast_error_phone_number_can_not_empty);
            return false;
        } else if (StringUtils2.isNumeric(phoneNumber)) {
            this.phoneNumber = phoneNumber;
            return true;
        } else {
            ToastUtils2.showShortToast(hostActivity, R.string.toast_error_phone_number_invalid);
            return false;
        }
    }

    /**
     * Only a blank code is rejected; length and format are not checked.
     */
    public boolean checkVerifyCode(String code) {
        if (StringUtils2.isBlank(code)) {
            ToastUtils2.showShortToast(hostActivity, R.string.toast_error_verify_code_not_empty);
            return false;
        }
        return true;
    }

}
