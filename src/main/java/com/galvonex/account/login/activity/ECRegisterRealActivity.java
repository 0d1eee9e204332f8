/*
 * Drives one screen that serves both new-account registration and forgot-password recovery, using
 * a phone number plus an SMS verification code. The intent extras chosen in onCreate
 * (isForgotPassword, fromWhere, isFromNewGuider) decide the title, the visible views and which
 * events are reported. Each step is passed to a RegisterPresenter, which calls back into this
 * activity as its LoginView. validatePhoneInput fills the shared phoneNumber field before any
 * presenter request. A 61-second CountDownTimer sends its ticks through messageHandler, so every
 * change to the get-code label and the resend text happens in one switch. The screen closes itself
 * when a login-succeeded or bind-succeeded broadcast arrives.
 */
package com.galvonex.account.login.activity;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.Startable;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.LoginView;
import com.galvonex.account.login.RegisterPresenter;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.language.ChangeLanguageActivity;
import app.dialog.factory.DialogFactory;

/**
 * description ：注册
 * <p>
 *
 */
@NBSInstrumented
public class ECRegisterRealActivity extends MelveNixFragmentActivity implements LoginView {
    /**
     * Message codes for messageHandler's switch. MESSAGE_COUNT_DOWN carries the remaining whole
     * seconds as a Long in obj, and MESSAGE_ON_BINDED_PHONE_NUM carries toast text as a String.
     * The other two codes carry no payload.
     */
    private static final int MESSAGE_COUNT_DOWN = 16;
    private static final int MESSAGE_ONFINISH = 17;
    private static final int MESSAGE_ON_LOADING = 19;
    private static final int MESSAGE_ON_BINDED_PHONE_NUM = 20;

    private View rootView;
    private ImageView clearPhoneIcon;
    private LinearLayout passwordLayout;
    private TextView getCodeText;
    private TextView resendText;
    private EditText phoneEdit;
    private Button nextButton;
    /**
     * Created in onCreate only after initListeners, so it is null during view setup. It is read
     * only from later callbacks: for the country code used to format phoneNumber, and for the
     * country text sent with submitPhoneRegister.
     */
    private CountryCodeHelper codeHelper;
    private EditText codeEdit;
    private TextView titleText;

    private Activity activity;
    private TextView troubleLoggingText;
    private LinearLayout helpLayout;
    private ImageView decorCircle73;
    private ImageView decorCircle60;
    private ImageView decorCircle44;
    private ImageView decorCircle67;
    private RelativeLayout mainEnterRoot;

    private RegisterPresenter presenter;
    /**
     * Stays null until the first restartCountDown, which builds it through initCountDownTimer. The
     * phone watcher checks for null before it cancels, because the user may type before any code
     * has been requested.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Starts true and is replaced by codeHelper's result for request 118. While it is true, every
     * phone text change runs formatPhoneInput on the field.
     */
    private boolean autoFocusPhone = true;
    /**
     * Set from the "isLoginForget" extra. It changes the title, hides the policy row and the
     * agreement text, skips the policy check during validation, picks which analytics event is
     * reported, and is passed to the presenter.
     */
    private boolean isForgotPassword = false;
    /**
     * validatePhoneInput resets this to null and sets it only on success, to the number formatted
     * with the country code. The dialog callbacks in setResendState read whatever value the last
     * validation left.
     */
    private String phoneNumber;
    /**
     * A value of "PWDERROR" picks the account_32 title over account_33 in forgot-password mode.
     */
    private String fromWhere;
    private LinearLayout policyLayout;
    private String presetPhone = "";
    private ImageView policyCheckIcon;
    /**
     * Starts true to match the checked drawable set in initViews. The icon click listener flips
     * both the flag and the drawable together.
     */
    private boolean policyAgreed = true;

    private boolean isFromNewGuider = false;

    /**
     * Closes the screen on a success action. The isFinishing check keeps finish from being called
     * again on a screen that is already closing.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share")) {
                // 关闭ECRegisterRealActivity
                if (isFinishing() == false)
                    finish();
            }
        }

    };

    /**
     * With enable false, the resend text shows plain text and cannot be clicked. With enable true,
     * the same string gets a highlighted link for the account_30 text, and its listener opens one
     * of two confirmation dialogs.
     */
    private void setResendState(boolean enable) {
        String string = AppHelper.getString3(R.string.xtlogin_send_again_txt);
        if (enable) {
            resendText.setEnabled(true);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
            MessageTextUtils.setHighlightLinkText(ECRegisterRealActivity.this, this.resendText, spannableString, AppHelper.getString3(R.string.account_30), new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String linkKey) {
                    // The link key is compared with the account_29 string. A match offers a resend
                    // that clears and focuses the code field first; any other key reports an event
                    // and then asks whether to check the phone registration.
                    if (AppHelper.getString3(R.string.account_29).equals(linkKey)) {
                        DialogFactory.createTwoButtonDialog(activity,
                                null,
                                AppHelper.getString3(R.string.account_27),
                                AppHelper.getString3(R.string.btn_dialog_cancel),
                                null,
                                AppHelper.getString3(R.string.account_28), new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View button) {
                                        codeEdit.setText("");
                                        codeEdit.requestFocus();
                                        // Passes "1" here, while the get-code label's resend
                                        // branch passes "0". Both use the phoneNumber left by the
                                        // last validation.
                                        presenter.resendVerifyCode("1", phoneNumber);
                                    }
                                });
                    } else {
                        EventReporter.reportAccountVerify("reg_vcode_uplinksms","register");
                        DialogFactory.createTwoButtonDialog(activity,
                                null,
                                AppHelper.getString3(R.string.account_31),
                                AppHelper.getString3(R.string.btn_dialog_cancel),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View button) {
                                        // 点击取消
                                        EventReporter.reportAccountVerify("reg_vcode_uplinksms_cancel","register");
                                        SigninEventTracker.logInfo("取消");
                                    }
                                },
                                AppHelper.getString3(R.string.btn_dialog_ok),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View button) {
                                        // 点击确定
                                        EventReporter.reportAccountVerify("reg_vcode_uplinksms_confirm","register");
                                        // Confirming hands the current phoneNumber to the
                                        // presenter's registration check; cancelling only logs the
                                        // event.
                                        presenter.checkPhoneRegistered(phoneNumber);
                                        SigninEventTracker.logInfo("确定");
                                    }
                                });
                    }
                }
            }, R.color.fc5);
        } else {
            resendText.setEnabled(false);
            resendText.setText(string);
        }
    }

    /**
     * Builds the timer only once, and later restarts reuse it. It runs 61000 ms and ticks every
     * 1000 ms. Each tick divides the remaining time by 1000 with integer division, so 45,600 ms
     * left is shown as 45.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long fixedMills = millisUntilFinished / 1000;
                    // The value goes through messageHandler, so every change to the label happens
                    // in handleMessage.
                    messageHandler.obtainMessage(MESSAGE_COUNT_DOWN, Long.valueOf(fixedMills))
                            .sendToTarget();
                }

                @Override
                public void onFinish() {
                    messageHandler.obtainMessage(MESSAGE_ONFINISH).sendToTarget();
                }
            };
        }
    }

    /**
     * Must run after setContentView and after isForgotPassword is read. initListeners and
     * setupTitleBar dereference these fields and need them in place.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);

        nextButton = (Button) findViewById(R.id.btn_login_next);
        phoneEdit = (EditText) findViewById(R.id.et_number);
        troubleLoggingText = (TextView) findViewById(R.id.trouble_logging_click);

        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeText = (TextView) findViewById(R.id.reg_phone_number_txt);
        getCodeText.setText(R.string.login_register_get_code);
        resendText = (TextView) findViewById(R.id.reg_phone_sms_load);

        policyLayout = (LinearLayout) findViewById(R.id.ll_register_policy_root);
        policyCheckIcon = (ImageView) findViewById(R.id.iv_register_policy);
        // The checked drawable matches the starting value true of policyAgreed.
        policyCheckIcon.setBackgroundResource(R.drawable.common_multi_select_small);
        helpLayout = (LinearLayout) findViewById(R.id.contct_login_checkcode_receive_help);

        clearPhoneIcon = (ImageView) findViewById(R.id.iv_country_edittext_clear);


        titleText = (TextView) findViewById(R.id.contact_login_checkcode_tv_title);
        // In forgot-password mode there is no policy to accept, so the agreement text and the
        // checkbox row are hidden.
        if (isForgotPassword) {
            troubleLoggingText.setVisibility(View.GONE);
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            troubleLoggingText.setVisibility(View.VISIBLE);
        }

        // These views are used only by the LoginAnimator entrance animations started at the end of
        // onCreate.
        decorCircle73 = findViewById(R.id.contact_login_circle_73);
        decorCircle60 = findViewById(R.id.contact_login_circle_60);
        decorCircle44 = findViewById(R.id.contact_login_circle_44);
        decorCircle67 = findViewById(R.id.contact_login_circle_67);
        mainEnterRoot = findViewById(R.id.contact_login_main_enter_root);
    }

    private void initListeners() {
        policyCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Flipping the flag decides whether validatePhoneInput blocks registration with
                // the unchecked-policy toast.
                policyAgreed = !policyAgreed;
                if (policyAgreed) {
                    policyCheckIcon.setBackgroundResource(R.drawable.common_multi_select_small);
                } else {
                    policyCheckIcon.setBackgroundResource(R.drawable.common_uncheck_small);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping outside the fields and watching the keyboard both depend on the root view.
        // Without it, the keyboard animations are not set up.
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // 隐藏输入键盘
                    MessageTextUtils.hideKeyboard(activity);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            //监听键盘弹出和收起
            KeyboardVisibilityObserver.getInstance().observeKeyboard(getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    if (mainEnterRoot != null) {
                        // Slides the input block and both title-bar buttons while the keyboard is
                        // visible. onKeyboardHidden restores their margins.
                        LoginAnimator.getInstance().slideInViews(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardStable() {
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null) {
                        LoginAnimator.getInstance().resetMargins(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }
            });
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              NBSActionInstrumentation.onClickEventEnter(v, this);
                                              if (!isForgotPassword) {
                                                  SigninEventTracker.trackEvent("reg_register_click");
                                              }
                                              // The phone check runs first because it enforces the
                                              // policy rule and fills phoneNumber. Through
                                              // short-circuiting, the code check and its toast
                                              // come only after the phone number is valid.
                                              if (validatePhoneInput() && validateCodeInput()) {
                                                  if (!isForgotPassword) {
                                                      EventReporter.reportRegisterEntry("[G_register]type_verification_code_and_next_click");
                                                  } else {
                                                      EventReporter.reportRegisterStatus("[G_forgot_password]type_verification_code_and_next_click");
                                                  }
                                                  presenter.verifyCodeAndActivate(phoneNumber, codeEdit.getText().toString(), isForgotPassword);
                                              }
                                              NBSActionInstrumentation.onClickEventExit();
                                          }
                                      }

        );

        // Turns part of the agreement text into a link. The start is the first "《", or else the
        // first "U". The end is one past "》", or else two past "nt". For example, "《" at 3 and "》"
        // at 8 give the span [3, 9). When "》" is missing, indexOf gives -1, so endset is 0, and
        // the check endset <= 1 switches to the fallback.
        troubleLoggingText.setText(R.string.account_24);
        String text = troubleLoggingText.getText().toString();

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int index = text.indexOf("《");
        if (index < 0) {
            index = text.indexOf("U");
        }
        int endset = text.indexOf("》") + 1;
        if (endset <= 1) {
            endset = text.indexOf("nt") + 2;
        }
        if (index >= 0 && endset > 0) {
            ClickableLinkSpan.LinkClickListener listener = new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String linkKey) {
                    // Opens the agreement page in the in-app web view, titled with account_25.
                    MessageTextUtils.openWebPage(ECRegisterRealActivity.this, "http://portal.example/public/cloudhome/client-agreement.html", AppHelper.getString3(R.string.account_25));
                }
            };
            style.setSpan(new ClickableLinkSpan(text, getResources().getColor(R.color.fc2), listener), index, endset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for clicks on the span to reach ClickableLinkSpan.
            troubleLoggingText.setMovementMethod(LinkMovementMethod.getInstance());
            troubleLoggingText.setText(style);
        }


        // Next starts disabled. Both watchers enable it only when both fields have a length above
        // zero. Whitespace alone enables the button, but isEmpty trims and rejects it on click.
        nextButton.setEnabled(false);
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else if (phoneEdit.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        // Any phone edit puts the label back to get-code, turns off resend and stops the
        // countdown. A code requested for an earlier number can then no longer be resent from this
        // screen, and the next label click submits the new number.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                    clearPhoneIcon.setVisibility(View.GONE);
                } else {
                    if (codeEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
                getCodeText.setText(R.string.login_register_get_code);
                setResendState(false);
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting runs only while autoFocusPhone is true; codeHelper's country
                // selection result can turn it off.
                if (autoFocusPhone) {
                    CommonUtils.formatPhoneInput(phoneEdit);
                }
            }
        });
        // Resend starts disabled and is turned on only by MESSAGE_ONFINISH when the countdown
        // ends.
        setResendState(false);

        // Acts according to the current label. The resend-sms label, set when the countdown ends,
        // resends. The get-code label submits the number. While the countdown text is shown
        // neither matches, so clicks do nothing.
        getCodeText.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               NBSActionInstrumentation.onClickEventEnter(v, this);
                                               if (getResources().getString(R.string.login_resend_sms)
                                                       .equals(getCodeText.getText().toString())) {
                                                   if (!validatePhoneInput()) {
                                                       // Closes the instrumentation enter before the early
                                                       // return, so enter and exit stay paired.
                                                       NBSActionInstrumentation.onClickEventExit();
                                                       return;
                                                   }
                                                   codeEdit.setText("");
                                                   codeEdit.requestFocus();
                                                   presenter.resendVerifyCode("0", phoneNumber);
                                               } else if (getResources().getString(R.string.login_register_get_code)
                                                       .equals(getCodeText.getText().toString())) {
                                                   if (!validatePhoneInput()) {
                                                       NBSActionInstrumentation.onClickEventExit();
                                                       return;
                                                   }
                                                   codeEdit.setText("");
                                                   // Only this branch sends the country text. The
                                                   // resend branch also focuses the code field, and
                                                   // this one does not.
                                                   presenter.submitPhoneRegister(phoneNumber,codeHelper.getCountryText());
                                               }
                                               NBSActionInstrumentation.onClickEventExit();
                                           }
                                       }

        );

        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("reg_noverificationcode_click");
                Intent intent = new Intent();
                intent.setClass(ECRegisterRealActivity.this, LoginCheckCodeHelpActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Clearing the text fires the phone watcher, which hides this icon, disables Next and
        // stops the countdown.
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  NBSActionInstrumentation.onClickEventEnter(v, this);
                                                  phoneEdit.setText("");
                                                  NBSActionInstrumentation.onClickEventExit();
                                              }
                                          }

        );
    }

    /**
     * The checks run in this order: empty field, unaccepted policy (registration only), then phone
     * format. Each failure shows one toast and returns false, leaving phoneNumber null. Only the
     * empty case moves focus back to the phone field.
     */
    private boolean validatePhoneInput() {
        phoneNumber = null;

        if (isEmpty(phoneEdit)) {
            AppHelper.showToast(AppHelper
                    .getString3(R.string.toast_error_phone_number_can_not_empty));
            phoneEdit.requestFocus();
            return false;
        }
        if (!isForgotPassword && !policyAgreed) {
            AppHelper.showToast(AppHelper
                    .getString3(R.string.contact_register_uncheck_register_policy));
            return false;
        }
        // Dashes are removed from the shown text before StringHelper validates it.
        String phoneText = CommonUtils.getTextWithoutDashes(phoneEdit);
        if (StringHelper.isValidPhone(phoneText)) {
            phoneNumber = phoneText;
            // Replaces the bare digits set just above with the number combined with codeHelper's
            // current country code.
            phoneNumber = StringUtils2.formatPhone(codeHelper.getCodeText(), phoneText);
        } else {
            AppHelper.showToast(AppHelper
                    .getString3(R.string.toast_error_phone_number_invalid));
            return false;
        }

        return true;
    }

    private boolean validateCodeInput() {
        if (isEmpty(codeEdit)) {
            AppHelper.showToast(AppHelper
                    .getString3(R.string.account_35));
            codeEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Only a true value has an effect. The message marks resend as disabled and restarts the
     * countdown inside handleMessage. Focus moves to the code field so the user can type the SMS
     * code.
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            messageHandler.obtainMessage(MESSAGE_ON_LOADING).sendToTarget();
            codeEdit.requestFocus();
        }
    }

    /**
     * Trims first, so a field holding only spaces counts as empty.
     */
    protected boolean isEmpty(EditText eText) {
        String str = eText.getText().toString().trim();
        boolean result = false;
        if (str != null && str.length() > 0)
            result = false;
        else
            result = true;
        return result;
    }

    /**
     * The timer is cancelled before it starts again, so a countdown already in progress restarts
     * from the full 61 seconds instead of running alongside the new one.
     */
    public void restartCountDown() {
        initCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COUNT_DOWN:
                    // For example, obj 45 puts 45 into the reg_heavy_texting format as the label.
                    long time = (Long) msg.obj;
                    getCodeText.setText(AppHelper.getFormattedString(R.string.reg_heavy_texting, time));
                    break;
                case MESSAGE_ONFINISH:
                    // Changing the label back to resend-sms makes the next getCodeText click take
                    // its resend branch.
                    getCodeText.setText(R.string.login_resend_sms);
                    resendText.setVisibility(View.VISIBLE);
                    setResendState(true);
                    break;
                case MESSAGE_ON_BINDED_PHONE_NUM:
                    String errorInfo = (String) msg.obj;
                    AppHelper.showToast(errorInfo);
                    break;
                case MESSAGE_ON_LOADING:
                    // Resend is disabled again for the new countdown and is turned back on only by
                    // MESSAGE_ONFINISH.
                    getCodeText.setVisibility(View.VISIBLE);
                    setResendState(false);
                    restartCountDown();
                    break;
            }
        }
    };

    /**
     * Reads titleText, so it needs initViews to have run; in onCreate, initViews comes before
     * initTitleBar.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // 分 忘记密码（密码错误跳转或其他） 注册进入两种状态
        if (isForgotPassword) {
            if ("PWDERROR".equals(fromWhere)) {
                titleText.setText(R.string.account_32);
            } else {
                titleText.setText(R.string.account_33);
            }
        } else {
            titleText.setText(R.string.contact_login_new_register);
        }

        // 标题透明化
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        // 标题分割线隐藏
        titleBar.setTitleDividelineVisible(View.GONE);
        // The right button stays hidden unless isFromNewGuider makes it the login button further
        // down.
        titleBar.setRightBtnStatus(View.INVISIBLE);

        if (isFromNewGuider) {
            titleBar.setLeftBtnText(R.string.change_language_title);
        } else {
            titleBar.setLeftBtnText(R.string.user_info_cancle_operation);
        }
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // From the new-user guide, the left button opens language selection and this
                // screen stays open. Otherwise it reports the event and closes the screen.
                if (isFromNewGuider) {
                    SigninEventTracker.trackEvent("login_screen_language_button_click");
                    Intent intent = new Intent(ECRegisterRealActivity.this, ChangeLanguageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                } else {
                    SigninEventTracker.trackEvent("reg_register_no");
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (isFromNewGuider) {
            titleBar.getBtnRightRegister().setVisibility(View.VISIBLE);
            titleBar.getBtnRightRegister().setText(AppHelper.getString3(R.string.login));
            // Starts the login screen with the slide-in animation, then finishes this one 500 ms
            // later instead of at once.
            titleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(ECRegisterRealActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ECRegisterRealActivity.this.finish();
                        }
                    }, 500);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        titleBar.setFullScreenBar(this);

        ActivityHelper.setLightStatusBarColorResWithMode(this, R.color.transparent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 goes to the presenter whatever the result code is. Other requests need
        // RESULT_OK, and only 118 is handled.
        if (requestCode == 1) {
            presenter.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 118:
                // The helper's return value becomes the autoFocusPhone flag, which then controls
                // formatPhoneInput in the phone watcher.
                autoFocusPhone = codeHelper.onActivityResult(requestCode, resultCode, data);
                codeHelper.formatInput(phoneEdit, autoFocusPhone);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The extras are read before initViews and the title bar use them. The
     * presenter exists before any listener can call it. codeHelper is created after initListeners,
     * because the listeners use it only inside callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ECRegisterRealActivity.class.getName());
        super.onCreate(savedInstanceState);
        activity = ECRegisterRealActivity.this;
        setContentView(R.layout.act_contact_login_common_checkcode);
        isForgotPassword = getIntent().getBooleanExtra("isLoginForget", false);
        fromWhere = getIntent().getStringExtra("fromWhere");

        isFromNewGuider = getIntent().getBooleanExtra("intent_isfrom_new_guider", false);
        // The presenter is set up, told the mode, asked to prefetch the account check, and given
        // this activity as its callback, all before any user input.
        presenter = new RegisterPresenter(this);
        presenter.start();
        presenter.setForgotPassword(isForgotPassword);
        presenter.prefetchAccountCheck();
        presenter.setCallback(this);
        initViews();
        initTitleBar(this);
        initListeners();

        codeHelper = new CountryCodeHelper(this);
        codeHelper.bindViews(null);

        // Only the login-succeeded and bind-succeeded actions are registered here; onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        intentFilter.addAction("com.dornemex.xt.bind_succeed");
        registerReceiver(finishReceiver, intentFilter);

        // 带入phone参数
        if (!StringHelper.isEmpty(getIntent().
                getStringExtra("mPhone"))) {
            // A non-empty "mPhone" extra takes precedence over "extra_phone_no". Setting the text
            // fires the phone watchers, so formatting and the clear icon follow. Only the preset
            // branch moves the cursor to the end.
            phoneEdit.setText(getIntent().
                    getStringExtra("mPhone"));
        } else {
            // 带入预置手机号参数
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                presetPhone = bundle.getString("extra_phone_no");
                if (!TextUtils.isEmpty(presetPhone)) {
                    phoneEdit.setText(presetPhone);
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                }
            }
        }

        // Starts the entrance animations once all the views and codeHelper's account layout exist.
        LoginAnimator.getInstance().animateTopCircles(decorCircle73, decorCircle60, decorCircle44, decorCircle67);
        LoginAnimator.getInstance().animateLoginColumn(titleText, codeHelper.getAccountLayout(), passwordLayout, resendText, policyLayout, nextButton);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ECRegisterRealActivity.class.getName());
        super.onResume();
        // Tells the application it is in the foreground on every resume.
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Part of the LoginView callback contract; this screen does nothing with the result.
     */
    @Override
    public void onResult(Startable model) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override below wraps the super call in the paired begin and end
        // instrumentation calls of the monitoring agent.
        NBSActionInstrumentation.onKeyDownAction(keyCode,ECRegisterRealActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ECRegisterRealActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart(){
        // The started and stopped notices track this activity's visibility for the
        // application-state monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted(ECRegisterRealActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop(){
        NBSApplicationStateMonitor.getInstance().activityStopped(ECRegisterRealActivity.class.getName());
        super.onStop();
    }

}
