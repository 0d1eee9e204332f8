/*
 * Runs the SMS verification-code step of the account flows. It shows the phone number, runs a
 * 61-second resend countdown, and hands the typed code to a VerifyCodePresenter, which answers
 * through the LoginView and VerifyCodeView callbacks here. Timer ticks and several presenter
 * callbacks become Handler messages, so view updates happen on the handler's thread. A second path
 * sends the code as an outgoing SMS to carrier access numbers, then rechecks it ten seconds after
 * each failed check until it passes. When the check passes, the "register" action activates the
 * user and opens the name-and-photo screen; any other action forwards the phone and code to the
 * set-password screen.
 */
package com.galvonex.account.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastHelper;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.FetchCodeResponse;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.VerifyCodePresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ActiveUserRequest;

import com.melvenix.android.data.prefs.GlobalPrefs;
import app.dialog.factory.DialogFactory;

/**
 * Also acts as the presenter's view. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, closes the screen on login or bind success and reacts to the SMS-sent result.
 */
@NBSInstrumented
public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements LoginView, VerifyCodePresenter.VerifyCodeView {

    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts and navigation from
     * inside the anonymous listeners.
     */
    private Activity activity;

    private Button nextButton;
    private TextView resendText;
    private TextView smsLoadingText;
    private TextView phoneText;
    private EditText codeEditText;
    private TextView sendCheckCodeTips;

    /**
     * These four circles are only handed to LoginAnimator.animateTopCircles in onCreate.
     */
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    /**
     * Created lazily by ensureCountDownTimer and reused on every restart; cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Comes from the "token" extra in onCreate, or is replaced by FetchCodeResponse.token in
     * showRegisterInfo; every checkSmsCode call passes it.
     */
    private String token = "";
    /**
     * Read from the extra_login_activetoken extra and forwarded on every resend.
     */
    protected String activeToken;
    /**
     * Schedules the ten-second recheck after a failed SMS check. It is created in onCreate before
     * any callback can use it, and cancelled on pass and on destroy.
     */
    private CountDownHelper timeoutHelper = null;
    private String phone = "";
    /**
     * Holds the trimmed code once checkCodeInput accepts it. It is filled from FetchCodeResponse
     * only while still empty, and replaced by the pass value in onCheckCodePassed.
     */
    private String checkCode = "";
    /**
     * Flow name from the intent. "register" selects the activation path in onCheckCodePassed, and
     * every analytics event carries it.
     */
    private String action = "";
    /**
     * Read from the extra_send_flag extra and passed unchanged to each resend.
     */
    private String sendFlag;
    private VerifyCodePresenter presenter;

    private String wechatUnionId;
    private String wechatAccessToken;
    private String wechatOpenId;
    /**
     * Starts empty and is replaced by the incoming extras, so gotoSetPassword forwards every
     * original extra plus mPhone and mCheckCode.
     */
    private Bundle intentExtras = new Bundle();

    /**
     * Builds the 61-second timer with one-second ticks. onTick posts message 16 with the whole
     * seconds left, so 45,300 ms gives 45 by integer division. onFinish posts 17.
     */
    private void ensureCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61 * 1000, 1 * 1000) {
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    handler.obtainMessage(16, seconds).sendToTarget();
                }
            };
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. The
     * timer, presenter callbacks and delayed keyboard runnables all post here, so their UI work
     * runs on that looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:/* countdown tick */
                    // obj must be the boxed Long sent by onTick.
                    long msFinish = (Long) msg.obj;
                    // While this seconds text is shown, it differs from login_resend_sms, so the
                    // resend listener ignores taps.
                    resendText.setText(AppUtils.getFormattedString(R.string.reg_heavy_texting, msFinish));
                    break;
                case 17:/* countdown finished */
                    // Putting back exactly the login_resend_sms text is what lets the resend
                    // listener act again, since it compares against this string.
                    resendText.setText(R.string.login_resend_sms);
                    smsLoadingText.setVisibility(View.VISIBLE);
                    break;
                case 19:/* code sent again */
                    // A successful resend hides the alternative link and starts a fresh 61-second
                    // wait.
                    resendText.setVisibility(View.VISIBLE);
                    smsLoadingText.setVisibility(View.GONE);
                    restartCountDown();
                    break;
                case 20:/* show message */
                    AppUtils.showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Must run after setContentView and before initViews, which uses every field bound here.
     */
    private void findViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        resendText = (TextView) findViewById(R.id.reg_phone_number_txt);
        phoneText = (TextView) findViewById(R.id.reg_phone_code_txt);
        smsLoadingText = (TextView) findViewById(R.id.reg_phone_sms_load);
        codeEditText = (EditText) findViewById(R.id.et_code);
        codeEditText.requestFocus();

        loginCircle73 = findViewById(R.id.contact_login_circle_73);
        loginCircle60 = findViewById(R.id.contact_login_circle_60);
        loginCircle44 = findViewById(R.id.contact_login_circle_44);
        loginCircle67 = findViewById(R.id.contact_login_circle_67);

        sendCheckCodeTips = findViewById(R.id.tv_send_checkcode_tips);

    }

    /**
     * Wires the link text, the Next and resend clicks and the input watcher, then starts the first
     * countdown.
     */
    private void initViews() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
        // Turns part of the xtlogin_send_again_txt string into links coloured fc5. The text of the
        // tapped link decides which dialog opens.
        MessageTextUtils.setHighlightLinkText(this, smsLoadingText, ss, AppUtils.getString2(R.string.account_tip_1), new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(final String text) {
                // A tap on the account_29 link asks for confirmation, then clears the field and
                // resends with flag "1". Any other link offers the outgoing-SMS path instead.
                if (AppUtils.getString2(R.string.account_29).equals(text)) {
                    DialogFactory.createTwoButtonDialog(activity,
                            null,
                            AppUtils.getString2(R.string.account_27),
                            AppUtils.getString2(R.string.btn_dialog_cancel), null,
                            AppUtils.getString2(R.string.account_28),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View button) {
                                    codeEditText.setText("");
                                    codeEditText.requestFocus();
                                    presenter.onResendCode("1", action, sendFlag, activeToken);
                                }
                            });
                } else {
                    // Confirming calls loadRegisterInfo, whose result arrives in showRegisterInfo;
                    // both buttons report their own analytics event.
                    EventReporter.reportAccountVerify("reg_vcode_uplinksms", action);
                    DialogFactory.createTwoButtonDialog(activity,
                            null,
                            AppUtils.getString2(R.string.account_30),
                            AppUtils.getString2(R.string.btn_dialog_cancel),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View button) {
                                    EventReporter.reportAccountVerify("reg_vcode_uplinksms_cancel", action);
                                    SigninEventTracker.logInfo("\u53d6\u6d88");
                                }
                            },
                            AppUtils.getString2(R.string.btn_dialog_ok),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View button) {
                                    EventReporter.reportAccountVerify("reg_vcode_uplinksms_confirm", action);
                                    presenter.loadRegisterInfo();
                                    SigninEventTracker.logInfo("\u786e\u5b9a");
                                }
                            }
                    );
                }
            }
        }, R.color.fc5);
        // Hidden until the countdown finishes and message 17 shows it again.
        smsLoadingText.setVisibility(View.GONE);
        // Hides the keyboard after 100 ms. postShowKeyboard, called later in onCreate, shows it at
        // 200 ms, so the keyboard ends up shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageTextUtils.hideKeyboard(activity);
            }
        }, 100);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // checkCodeInput stores the trimmed code in checkCode before the presenter reads
                // it.
                if (checkCodeInput()) {
                    presenter.onVerifyCodeNext(action, checkCode, wechatUnionId, wechatAccessToken, wechatOpenId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // resending is only possible once the countdown has finished
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The resend listener always passes flag "0"; the link path passes "1".
                if (getResources().getString(R.string.login_resend_sms).equals(resendText.getText().toString())) {
                    codeEditText.setText("");
                    codeEditText.requestFocus();
                    presenter.onResendCode("0", action, sendFlag, activeToken);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Starts counting at screen open, so resend stays blocked for the first 61 seconds.
        restartCountDown();
        // Next stays disabled until the field holds at least one character. Whitespace-only input
        // still enables it, but checkCodeInput rejects that after trimming.
        nextButton.setEnabled(false);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Trims the input. Empty input gets a hint toast and refocus and returns false; otherwise the
     * code is stored. For example, "  1234 " becomes checkCode "1234".
     */
    private boolean checkCodeInput() {
        String code = codeEditText.getText().toString().trim();
        if (TextFormatUtil.isEmpty(code)) {
            AppUtils.showToast(AppUtils.getString2(R.string.mobile_verification_code_reg_phone_number_hint));
            codeEditText.requestFocus();
            return false;
        }
        checkCode = code;
        return true;
    }

    /**
     * The null check skips showing the keyboard if the input service is unavailable.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        public void run() {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null) {
                inputMgr.showSoftInput(codeEditText, 0);
            }
        }
    };

    private void postShowKeyboard() {
        int delay = 200; // ms
        handler.postDelayed(showKeyboardRunnable, delay);
    }

    /**
     * Posts message 19, which hides the link text and restarts the countdown.
     */
    @Override
    public void onPhoneBound() {
        handler.obtainMessage(19).sendToTarget();
    }

    /**
     * Routed through message 20, which shows the text as a toast.
     */
    @Override
    public void showErrorMessage(String message) {
        handler.obtainMessage(20, message).sendToTarget();
    }

    /**
     * Only saves the phone, stripped of environment prefixes, as the last login user name; the
     * error text is not shown.
     */
    @Override
    public void showError(String error) {
        GlobalPrefs.getInstance().putString4("login_user_name", AppPrefs.stripEnvPrefixes(phone));
    }

    /**
     * Also receives ActiveUserRequest errors. Code 20510 asks for confirmation, and OK calls
     * updatePhoneAccount with the current checkCode. Code 2000 clears the field and shows a
     * one-button dialog. Any other code clears the field and shows a long toast.
     */
    @Override
    public void showRequestError(int errorCode, String errorMessage) {
        if (errorCode == 20510) {
            DialogFactory.createTwoButtonDialog(activity, null, errorMessage,
                    AppUtils.getString2(R.string.btn_dialog_cancel), null,
                    AppUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            presenter.updatePhoneAccount(checkCode, false);
                        }
                    });
        } else if (errorCode == 2000) {
            codeEditText.setText("");
            codeEditText.requestFocus();
            DialogFactory.createSimpleDialog(activity, null, errorMessage, AppUtils.getString2(R.string.btn_dialog_ok), null);
        } else {
            codeEditText.setText("");
            codeEditText.requestFocus();
            ToastUtils2.showLongToastText(activity, errorMessage);
        }
    }

    /**
     * Called by the receiver once the outgoing SMS reports RESULT_OK. It shows a loading dialog
     * and starts checking the code against the stored token.
     */
    public void onSmsSent() {
        LoadingDialogManager.getInstance().showLoadingWithOptions(activity, AppUtils.getString2(R.string.account_5), true, false);
        presenter.checkSmsCode(token, true);
    }

    /**
     * Cancelling before starting makes a running timer restart from 61 seconds rather than run
     * twice.
     */
    public void restartCountDown() {
        ensureCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Dismisses the loading dialog, optionally shows toast_77, and after ten seconds checks again
     * with false. Each failure schedules another recheck, until onCheckCodePassed or onDestroy
     * cancels the helper.
     */
    @Override
    public void showCheckCodeFailure(String message, boolean showToast) {
        LoadingDialogManager.getInstance().dismiss();
        if (showToast) {
            ToastHelper.show(activity, getString(R.string.toast_77));
        }
        // check the SMS code again after ten seconds
        timeoutHelper.startCountDown(10000L, new CountDownHelper.CountDownCallback() {
            @Override
            public void onFinish() {
                presenter.checkSmsCode(token, false);
            }

            @Override
            public void onTick(long seconds) {
            }
        });
    }

    @Override
    public void onCheckCodePassed(final String pass) {
        LoadingDialogManager.getInstance().dismiss();
        timeoutHelper.cancelTimer();
        if ("register".equals(action)) {
            ActiveUserRequest request = new ActiveUserRequest(phone, new Response.Callback2<BaseLoginRequest.LoginResult>() {

                @Override
                protected void onError(NetworkException error) {
                    showRequestError(error.getErrorCode(), error.getErrorMessage());
                }

                @Override
                protected void onSuccess(BaseLoginRequest.LoginResult response) {
                    ActivityIntentTools.startActivityForResult(ECVerificationCodeActivity.this, SetNameAndPhotoActivity.class, 22);
                }
            });
            NetworkManager.getInstance().submitRequest(request);
        } else {
            checkCode = pass;
            gotoSetPassword();
        }
    }

    /**
     * Same toast path as showErrorMessage, through message 20.
     */
    @Override
    public void showRegisterError(String message) {
        handler.obtainMessage(20, message).sendToTarget();
    }

    /**
     * Falls back to the bound phone from UserPrefs when none was passed in. It saves the name,
     * then broadcasts login_succeed, which this activity's own receiver also gets and answers by
     * finishing. Finally it resets the login account type to an empty string.
     */
    @Override
    public void onLoginSuccess() {
        if (TextFormatUtil.isNullOrEmpty(phone))
            phone = UserPrefs.getBindPhone();

        GlobalPrefs.getInstance().putString4("login_user_name", AppPrefs.stripEnvPrefixes(phone));
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));

        AppPrefs.setLoginAccountType("");
    }

    // sends the code by SMS to the distinct carrier access numbers
    @Override
    public void showRegisterInfo(FetchCodeResponse response) {
        try {
            token = response.token;
            // Keeps a code the user already entered; only an empty checkCode takes response.code.
            if (TextFormatUtil.isNullOrEmpty(checkCode))
                checkCode = response.code;
            // Joins the three access numbers with commas and skips repeats. For example, cm "A",
            // cu "A" and ct "B" give "A" then "A,B".
            String num = "";
            if (!TextFormatUtil.isNullOrEmpty(response.cmAccessNumber))
                num = response.cmAccessNumber;
            if (!TextFormatUtil.isNullOrEmpty(response.cuAccessNumber) && !response.cuAccessNumber.equals(response.cmAccessNumber))
                num = num + "," + response.cuAccessNumber;
            if (!TextFormatUtil.isNullOrEmpty(response.ctAccessNumber) && !response.ctAccessNumber.equals(response.cmAccessNumber) && !response.ctAccessNumber.equals(response.cuAccessNumber))
                num = num + "," + response.ctAccessNumber;
            // The SMS goes out only when at least one number was found, and its body is
            // response.code.
            if (!TextFormatUtil.isNullOrEmpty(num))
                AccountUtils.sendSms(activity, num, response.code);

        } catch (Exception e) {
            // Any exception, including a null response, is printed and the screen carries on.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void onEmailBound(String errorMessage) {
    }

    /**
     * The login and bind actions finish the screen unless it is already finishing. SMS_SENT_OUT
     * acts only when the result code set by the broadcast's sender is RESULT_OK.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local hides the action field, so within onReceive, action means the broadcast
            // action.
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
                if (!activity.isFinishing())
                    finish();
            } else if ("SMS_SENT_OUT".equals(action)) {
                if (getResultCode() == Activity.RESULT_OK) {
                    onSmsSent();
                }
            }
        }
    };

    /**
     * Stops both timers so their callbacks no longer post view updates, then removes the receiver
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {

        if (countDownTimer != null)
            countDownTimer.cancel();
        timeoutHelper.cancelTimer();
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }

    /**
     * Adds mPhone and mCheckCode to the forwarded extras and opens ECSetPwdActivity through
     * startActivityFinishNewTask, with a slide-in-from-right transition.
     */
    public void gotoSetPassword() {
        intentExtras.putString("mPhone", phone);
        intentExtras.putString("mCheckCode", checkCode);
        ActivityIntentTools.startActivityFinishNewTask(activity, ECSetPwdActivity.class, intentExtras);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Request 22 comes back from SetNameAndPhotoActivity and triggers login. For request 1, either
     * dialog button rechecks the code, and only OK shows the loading dialog. Any exception is
     * swallowed, which also skips the call to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 1) {
                DialogFactory.createTwoButtonDialog(activity,
                        null,
                        AppUtils.getString2(R.string.account_4),
                        AppUtils.getString2(R.string.btn_dialog_cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                presenter.checkSmsCode(token, true);
                            }
                        },
                        AppUtils.getString2(R.string.btn_dialog_ok),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                LoadingDialogManager.getInstance().showLoadingWithOptions(activity,
                                        AppUtils.getString2(R.string.account_5), true, false);
                                presenter.checkSmsCode(token, true);
                            }
                        }
                );
            } else if (requestCode == 22) {
                presenter.login();
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {

        }
    }

    /**
     * Order matters here. The presenter gets both views before start, extras fill the fields
     * before the views read them, and timeoutHelper exists before any callback can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ECVerificationCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        activity = this;
        sendFlag = getIntent().getStringExtra("extra_send_flag");
        setContentView(R.layout.mobile_verification_code);
        presenter = new VerifyCodePresenter(this);
        // The casts select which setView overload is called, registering this activity both as
        // LoginView and as VerifyCodeView.
        presenter.setView((LoginView) this);
        presenter.setView((VerifyCodePresenter.VerifyCodeView) this);
        presenter.start();
        initTitleBar(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The incoming bundle replaces the empty default, so later reads and gotoSetPassword
            // use the caller's extras.
            intentExtras = bundle;
            action = bundle.getString("action");
            phone = intentExtras.getString("mPhone");
            activeToken = intentExtras.getString("extra_login_activetoken");

            wechatUnionId = intentExtras.getString("intent_activity_3rd_wechat_unionid");
            wechatAccessToken = intentExtras.getString("intent_activity_3rd_wechat_accessToken");
            wechatOpenId = intentExtras.getString("intent_activity_3rd_wechat_wechatOpenId");
        }
        timeoutHelper = new CountDownHelper();
        findViews();
        if (intentExtras != null) {
            // token becomes null if the caller passed no "token" extra.
            token = intentExtras.getString("token");
            phoneText.setText(phone);
        } else {
            phoneText.setVisibility(View.GONE);
        }
        initViews();
        // Only these three actions reach the receiver from this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        filter.addAction("SMS_SENT_OUT");
        registerReceiver(resultReceiver, filter);

        // Shows the keyboard at 200 ms, after the 100 ms hide posted in initViews.
        postShowKeyboard();

        LoginAnimator.getInstance().animateTopCircles(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        // Staggers the entry animation of the tip text, the phone, the password layout and the
        // Next button.
        LoginAnimator.getInstance().animateStaggeredThree(sendCheckCodeTips, phoneText, findViewById(R.id.layout_password_layout), nextButton);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets up a transparent full-screen title bar with an empty title, a hidden right button and
     * no divider line, and a transparent status bar.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle("");
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, true);
    }

    /**
     * Reports the key press to the networkbench agent, then keeps the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ECVerificationCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override below wraps the super call with networkbench agent begin and end
     * hooks, and changes no screen behaviour.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ECVerificationCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ECVerificationCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ECVerificationCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ECVerificationCodeActivity.class.getName());
        super.onStop();
    }
}
