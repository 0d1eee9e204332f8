/*
 * Runs a forgotten-password screen in one of two modes, chosen by the boolean intent extra
 * "extra_phone_forget". In phone mode it fetches a picture captcha on every resume, checks the
 * phone number and typed code, sends them with the captcha id, and on success opens
 * ECVerificationCodeActivity with the country-code-prefixed number. In email mode it checks the
 * address against a regex, asks for confirmation, sends a reset-email request and opens
 * LoginEmailSentActivity with request code 2, whose OK result is passed back before this screen
 * finishes. The phoneForget flag decides which text watchers are bound and what the submit button
 * does. The phone, email and captchaId fields are filled by the checks and callbacks and read
 * later by the requests.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PhoneInputUtils;
import com.melvenix.android.util.PhoneNumberHelper;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIdReq;
import com.dornemex.eas.eclite.message.openserver.GetIdResp;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.emp.net.message.mcloud.SendResetPasswordEmailRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.animation.LoginAnimator;

import app.dialog.factory.DialogFactory;
import app.dialog.factory.DialogUtils;

import java.util.regex.Pattern;

/**
 * 「忘记密码」页面
 */
@NBSInstrumented
public class LoginForgetPasswordActivity extends MelveNixFragmentActivity implements TextView.OnEditorActionListener {

    /**
     * When true, every edit of the phone field is reformatted by PhoneInputUtils. onCreate sets it
     * to true only when the prefilled country code is "+86", and the country picker result
     * replaces it later.
     */
    private boolean clearPhoneOnEdit = true;

    /**
     * This default is always overwritten in onCreate by the intent extra, which itself defaults to
     * false, so a missing extra gives email mode.
     */
    private boolean phoneForget = true;
    /**
     * Holds the same instance as this, so the anonymous callbacks can pass the activity without a
     * qualified this.
     */
    private Activity activity;

    private View rootView;
    private EditText accountInput;
    private Button submitButton;
    /**
     * Holds the last trimmed text read by checkEmailInput, even when the check fails. The confirm
     * dialog and the reset request both use it.
     */
    private String email;
    /**
     * Compiled on the first email check and reused after that.
     */
    private Pattern emailPattern;

    private TextView headTitle;
    private View codeLayout;
    /**
     * Assigned only in phone mode, after the phone stub is inflated; it stays null in email mode,
     * so code that uses it runs behind phoneForget.
     */
    private EditText phoneInput;
    private EditText codeInput;

    private ImageView codeImage;
    private View loadingView;
    /**
     * Set by each successful id fetch in loadCaptchaImage and sent with the typed picture code. It
     * is null until the first fetch succeeds.
     */
    private String captchaId;

    /**
     * Used only to post the delayed keyboard hide in bindListeners.
     */
    private Handler handler = new Handler() {
    };

    /**
     * Reset to null at the start of each phone check and set only when the check passes. It then
     * holds the number with the country code in front, which openVerificationCode passes on.
     */
    private String phone;

    /**
     * Created only in phone mode, so it is null in email mode; checkPhoneInput and
     * onActivityResult both test for that.
     */
    private CountryCodeHelper countryHelper;

    private ImageView circleImage73;
    private ImageView circleImage60;
    private ImageView circleImage44;
    private ImageView circleImage67;

    /**
     * Stores the trimmed text in email first, then rejects an empty or whitespace-only value with
     * a toast and refocuses the field, then rejects a regex mismatch with an OK dialog. For
     * example "a.b@c-d.com" matches: "a", ".b", "@", "c", "-d", then ".com". "a@b" fails because
     * the part after "@" needs at least one dot-separated suffix.
     */
    private boolean checkEmailInput() {
        email = accountInput.getText().toString().trim();
        if (isEmpty(accountInput)) {
            AppHelper.showToast(AppHelper.getString3(R.string.account_47));
            accountInput.requestFocus();
            return false;
        }
        if (emailPattern == null) {
            emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }
        if (!emailPattern.matcher(email).matches()) {
            DialogUtils.showOkDialog(this, AppHelper.getString3(R.string.account_48));
            return false;
        }
        return true;
    }

    /**
     * Checks in a fixed order: empty phone text, then empty picture code, then an empty digit-only
     * number from PhoneInputUtils. Each failure shows its own toast. On success the phone field
     * holds the number prefixed by the helper's country code, or by an empty prefix when no helper
     * exists.
     */
    private boolean checkPhoneInput() {

        phone = null;

        String tempPhone = PhoneInputUtils.getPlainNumber(phoneInput);
        if (isEmpty(phoneInput)) {
            AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_can_not_empty));
            phoneInput.requestFocus();
            return false;
        }

        if (isEmpty(codeInput)) {
            AppHelper.showToast(AppHelper.getString3(R.string.account_35));
            codeInput.requestFocus();
            return false;
        }

        if (!StringUtils2.isEmpty(tempPhone)) {
            phone = tempPhone;
            phone = PhoneNumberHelper.withCountryCode(countryHelper != null ? countryHelper.getCodeText() : "", phone);
            return true;
        }
        AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_invalid));
        return false;
    }

    /**
     * The parameter carries the same value as the phone field, which openVerificationCode reads
     * later. The request bundles that number, the current captchaId and the trimmed typed code.
     */
    private void requestSmsCode(final String phone) {
        final CheckPictureCodeRequest req = new CheckPictureCodeRequest();
        req.phone = phone;
        req.codeId = captchaId;
        req.code = codeInput.getText().toString().trim();

        RequestExecutor.executeAsync(this, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 baseResponse) {
                // On a rejection the typed code is cleared and a new captcha is fetched, so the
                // next attempt goes with a fresh id and image. On success the verification-code
                // screen opens.
                if (!baseResponse.isOk()) {
                    showError(baseResponse.getError());
                    codeInput.setText("");
                    loadCaptchaImage();
                } else {
                    openVerificationCode();
                }
            }
        });
    }


    /**
     * Hides the image and shows the spinner, asks the server for a new captcha id, then loads the
     * image from a URL. The URL is server URL 3 followed by the getcode_image_url string resource
     * formatted with that id.
     */
    private void loadCaptchaImage() {
        final GetCodeIdReq req = new GetCodeIdReq();
        codeImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        RequestExecutor.executeDeprecated(req, new GetIdResp(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 baseResponse) {
                if (baseResponse.isOk()) {
                    // When the activity is already finishing, nothing more is done, so the spinner
                    // stays visible and captchaId is left as it was.
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }

                    captchaId = ((GetIdResp) baseResponse).id;
                    String path = captchaId;
                    String imageUrl = HttpRemoter.getServerUrl(3);
                    imageUrl += getResources().getString(R.string.getcode_image_url, path);
                    ImageLoaderUtils.loadBitmapDefault(activity, imageUrl, codeImage, 0, new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadingView.setVisibility(View.GONE);
                            codeImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                            loadingView.setVisibility(View.GONE);
                            codeImage.setVisibility(View.VISIBLE);
                        }

                    });
                } else {
                    // When the id request fails, the previous image comes back and captchaId keeps
                    // its old value.
                    loadingView.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Must run after findViews and, in phone mode, after phoneInput is assigned, because the
     * watchers dereference it. The submit button starts disabled and only the text watchers enable
     * it.
     */
    protected void bindListeners() {
        accountInput.setOnEditorActionListener(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityUtils.hideSoftInput(LoginForgetPasswordActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Hides the keyboard again 100 ms after binding, so it also closes when the screen opens
        // with it already shown.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityUtils.hideSoftInput(LoginForgetPasswordActivity.this);
            }
        }, 100);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In phone mode a valid input leads straight to the captcha and SMS request. In
                // email mode the email check and the confirmation dialog run first.
                if (phoneForget) {
                    if (checkPhoneInput()) {
                        requestSmsCode(phone);
                    }
                } else {
                    confirmEmailReset();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        submitButton.setEnabled(false);
        if (phoneForget) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (clearPhoneOnEdit) {
                        PhoneInputUtils.formatInput(phoneInput);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // The button is enabled only while both the phone and the code fields have
                    // text. This uses raw lengths, so whitespace-only text enables it, but
                    // checkPhoneInput still rejects it after trimming.
                    if (s.length() <= 0) {
                        submitButton.setEnabled(false);
                    } else {
                        if (codeInput.getText().length() <= 0) {
                            submitButton.setEnabled(false);
                        } else {
                            submitButton.setEnabled(true);
                        }
                    }
                }
            });
            codeInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Mirrors the phone watcher from the code field's side, so whichever field
                // changes, the button reflects both fields.
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        submitButton.setEnabled(false);
                    } else {
                        if (phoneInput.getText().length() <= 0) {
                            submitButton.setEnabled(false);
                        } else {
                            submitButton.setEnabled(true);
                        }
                    }
                }
            });
        } else {
            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // In email mode the button only needs the account field to be non-empty.
                    if (s.length() <= 0) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            });
        }
        // Tapping the image fetches a new id and image, which replaces captchaId.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadCaptchaImage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Returns true for empty or whitespace-only text, because the text is trimmed before its
     * length is tested.
     */
    protected boolean isEmpty(EditText v) {
        String text = v.getText().toString().trim();
        return text == null || text.length() <= 0;
    }

    /**
     * Runs only when checkEmailInput passes, and shows a two-button dialog with the address filled
     * into the message. Cancel does nothing. OK sends the reset-email request.
     */
    public void confirmEmailReset() {
        if (checkEmailInput()) {
            DialogFactory.showTwoButtonDialog(activity, AppHelper.getString3(R.string.account_45), AppHelper.getFormattedString(R.string.account_46, email), AppHelper.getString3(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                public void onButtonClick(View v) {
                }
            }, AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                public void onButtonClick(View v) {
                    SendResetPasswordEmailRequest req = new SendResetPasswordEmailRequest();
                    req.email = email;

                    RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 baseResponse) {
                            // A failure shows the server's error and stays on this screen. A
                            // success opens the sent screen with request code 2 and the address
                            // under "login_sent_email".
                            if (!baseResponse.isOk()) {
                                ToastUtils2.showMessage(LoginForgetPasswordActivity.this, baseResponse.getError());
                            } else {
                                Bundle b = new Bundle();
                                b.putString("login_sent_email", email);
                                ActivityIntentTools.gotoActivityForResult(activity, LoginEmailSentActivity.class, b, 2);
                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                            }
                        }
                    });
                }
            });
        }
    }

    protected void showError(String error) {
        ToastUtils2.showMessage(activity, error);
    }

    /**
     * Results other than RESULT_OK go only to the superclass. OK results are handled here without
     * calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Code 2 is the email-sent screen, and its OK result is forwarded unchanged to this
        // screen's caller before finishing.
        if (requestCode == 2) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 118) {
            // result of the country code picker
            if (countryHelper != null) {
                // The helper's return value decides whether later edits get phone formatting. The
                // current text is then reformatted right away with the same flag.
                clearPhoneOnEdit = countryHelper.onActivityResult(requestCode, resultCode, data);
                countryHelper.formatInput(phoneInput, clearPhoneOnEdit);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LoginForgetPasswordActivity.class.getName());

        super.onCreate(savedInstanceState);
        activity = this;

        // The layout must be set before findViews and the title bar setup, which both look up
        // views in it.
        setContentView(R.layout.login_forget_email);

        phoneForget = getIntent().getBooleanExtra("extra_phone_forget", false);
        initTitleBar(this);

        findViews();

        if (phoneForget) {
            // The phone field lives in a stub, so et_number can only be found after inflate;
            // findViews does not look it up.
            ViewStub vs = (ViewStub) findViewById(R.id.viewstub_phone);
            vs.inflate();
            headTitle.setText(R.string.account_43);
            findViewById(R.id.email_ll).setVisibility(View.INVISIBLE);
            accountInput.setVisibility(View.INVISIBLE);

            codeLayout.setVisibility(View.VISIBLE);

            countryHelper = new CountryCodeHelper(this);
            countryHelper.bindViews(null);

            phoneInput = (EditText) findViewById(R.id.et_number);

            String cnNum = getIntent().getStringExtra("extra_phone_no");
            if (!StringUtils2.isEmpty(cnNum)) {
                // The number is split at the first "-": "+86-12345" gives the code "+86" and the
                // number "12345". Without a "-" nothing is prefilled.
                int i = cnNum.indexOf("-");
                if (i >= 0) {
                    String phone_no = cnNum.substring(i + 1);
                    String code_no = cnNum.substring(0, i);
                    countryHelper.setCodeText(code_no);
                    // Compares the helper's code text after setCodeText, not the raw substring.
                    clearPhoneOnEdit = "+86".equals(countryHelper.getCodeText());
                    phoneInput.setText(phone_no);
                }
            }

            String countryName = getIntent().getStringExtra("extra_country_name");
            if (!StringUtils2.isEmpty(countryName)) {
                countryHelper.setCountryText(countryName);
            }
        } else {
            // Email mode hides the captcha image area, the check-code row and the code layout,
            // leaving only the account field.
            headTitle.setText(R.string.account_44);
            accountInput.setVisibility(View.VISIBLE);
            findViewById(R.id.mydialog_img_area).setVisibility(View.GONE);
            findViewById(R.id.ll_checkcode).setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }


        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, true);

        // Runs after the mode branch, because bindListeners chooses its watchers by phoneForget
        // and needs phoneInput in phone mode.
        bindListeners();

        LoginAnimator.getInstance().animateTopCircles(
                circleImage73,
                circleImage60,
                circleImage44,
                circleImage67);

        LoginAnimator.getInstance().animateTextAndButton(
                headTitle,
                (LinearLayout) findViewById(R.id.email_ll),
                submitButton
        );

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            confirmEmailReset();
        }
        return false;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LoginForgetPasswordActivity.class.getName());

        super.onResume();

        EContactApplication.onPageResumed();
        // A new captcha is fetched on every resume in phone mode, so coming back from the
        // verification screen gives a fresh id and image.
        if (phoneForget) {
            loadCaptchaImage();
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginForgetPasswordActivity.class.getName());

        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }


    /**
     * Reads the phone field set by checkPhoneInput, with the "forget" action. This screen is not
     * finished, so going back returns here, and onResume then reloads the captcha.
     */
    protected void openVerificationCode() {
        Bundle b = new Bundle();
        b.putString("mPhone", phone);
        b.putString("action", "forget");
        ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, ECVerificationCodeActivity.class, b);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Finds only views in the base layout, which includes the captcha views used in phone mode;
     * the phone number field comes from the stub in onCreate.
     */
    protected void findViews() {

        rootView = findViewById(R.id.root_view);
        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        accountInput = (EditText) findViewById(R.id.inputName);
        headTitle = (TextView) this.findViewById(R.id.head_tv);

        codeLayout = findViewById(R.id.code_layout);
        codeInput = (EditText) this.findViewById(R.id.et_code);
        codeImage = (ImageView) this.findViewById(R.id.iv_code);
        loadingView = findViewById(R.id.pb_loading);
        circleImage73 = (ImageView) this.findViewById(R.id.contact_login_circle_73);
        circleImage60 = (ImageView) this.findViewById(R.id.contact_login_circle_60);
        circleImage44 = (ImageView) this.findViewById(R.id.contact_login_circle_44);
        circleImage67 = (ImageView) this.findViewById(R.id.contact_login_circle_67);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key event to the monitoring agent and then leaves the key to the default
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, LoginForgetPasswordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The agent's begin and end calls wrap the super call, so the timing covers the
        // framework's restart work.
        NBSAppInstrumentation.activityRestartBeginIns(LoginForgetPasswordActivity.class.getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the monitoring agent before the superclass runs its own stop.
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginForgetPasswordActivity.class.getName());

        super.onStop();
    }
}
