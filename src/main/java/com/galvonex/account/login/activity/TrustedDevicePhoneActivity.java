/*
 * Lets the user confirm a phone number for trusting this device, sends it to the server to fetch a
 * bind code, and on success opens the verification-code screen. Callers launch it through start or
 * startWithFlag with an optional preset phone; a preset number is shown read-only and submitted as
 * is, otherwise the typed number is validated and formatted with the country code from
 * verifyHelper. A successful verification result closes this screen. Leaving by the back key or
 * the title bar's left button goes through finishWithCleanup, which clears stored credentials when
 * the screen was opened from login.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.BaseActivityTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PhoneFormatUtils;
import com.dornemex.eas.eclite.message.openserver.EmptyResponse;
import com.dornemex.eas.eclite.message.openserver.FetchPhoneBindCodeRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.animation.LoginAnimator;

import app.store.AppConfig;
import app.store.AppPrefs;

/**
 * 信任设备绑定手机页面
 */
@NBSInstrumented
public class TrustedDevicePhoneActivity extends MelveNixFragmentActivity {

    private View rootView;
    private Activity activity;
    private Button submitButton;
    private EditText phoneEditText;
    private View phoneLayout;
    private TextView phoneNumberText;
    /**
     * Preset number from the intent; when empty the screen switches to manual entry, which decides
     * view visibility, the submit path and whether the text watcher is installed.
     */
    private String trustedPhone;
    private CountryCodeHelper verifyHelper;
    /**
     * Set from verifyHelper on a request 118 result; while false, typing no longer reformats the
     * number.
     */
    private boolean autoFocus = true;
    /**
     * Output of validatePhoneInput, reset to null on each call and set only when the input passes
     * validation.
     */
    private String formattedPhone;
    /**
     * True only when launched with the login flag; enables credential cleanup on exit.
     */
    private boolean fromLogin = false;

    /**
     * Same as startWithFlag with fromLogin false, so leaving the screen keeps stored credentials.
     */
    public static void start(Activity activity, String phone) {
        startWithFlag(activity, phone, false);
    }

    public static void startWithFlag(Activity activity,String phone,boolean fromLogin) {
        Intent intent = new Intent(activity, TrustedDevicePhoneActivity.class);
        intent.putExtra("extra_phone_trusted",phone);
        intent.putExtra("intent_from_login",fromLogin);

        activity.startActivity(intent);
    }

    private void finishWithCleanup() {
        // Clears the API key and cust3gNo in both AppConfig and AppPrefs so leaving mid-login does
        // not keep those stored values; other launches just finish.
        if(fromLogin) {
            AppConfig.getInstance().setApiKey("");
            AppConfig.getInstance().setCust3gNo("");
            AppPrefs.getInstance().setCust3gNo("");
        }
        finish();
    }

    private void submitPhone(final String phone) {

        /** post phone to bind, on success open the verify code page */
        FetchPhoneBindCodeRequest request = new FetchPhoneBindCodeRequest();
        // Falls back to AppConfig's version name value when the current user has no openId.
        request.openId = TextUtils.isEmpty(Me.get().openId)?
                AppConfig.getInstance().getVersionNameValue() : Me.get().openId;
        request.phone = phone;

        RequestExecutor.executeDeprecated(request, new EmptyResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {

                // The callback can arrive after the screen has closed, so it returns early instead
                // of starting an activity or showing a toast on a finishing activity.
                if (MessageTextUtils.isActivityFinishing(TrustedDevicePhoneActivity.this)) {
                    return;
                }

                if (response.isOk()) {
                    // The phone that was submitted is forwarded unchanged to the verification
                    // screen.
                    openVerificationCode(phone);

                } else {
                    showError(response.getError());
                }
            }
        });

    }

    /**
     * 校验用户填入手机是否格式正确
     *
     * @return
     */
    private boolean validatePhoneInput() {
        // Reset first so a failed check never leaves a stale number for submitPhone.
        formattedPhone = null;
        String phone = CommonUtils.getTextWithoutDashes(phoneEditText);

        // Emptiness is judged on the trimmed raw text, so whitespace-only input counts as empty
        // and the field gets focus back; validity is then checked on the dash-free text.
        if (isPhoneEmpty(phoneEditText)) {
            AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_can_not_empty));
            phoneEditText.requestFocus();
            return false;
        }

        if (StringUtils2.isValidPhone(phone)) {
            formattedPhone = phone;
            // Combines the country code text from verifyHelper with the digits, replacing the raw
            // number just stored.
            formattedPhone = PhoneFormatUtils.formatPhone(verifyHelper.getCodeText(),formattedPhone);
            return true;
        } else {

            AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_invalid));
            return false;
        }

    }

    protected void openVerificationCode(String phone) {

        Bundle bundle = new Bundle();
        bundle.putString("mPhone", phone);
        bundle.putString("action","trust");

        // Request code 321 is matched in onActivityResult, where a RESULT_OK result finishes this
        // screen too; the bundle carries the phone and the action "trust".
        BaseActivityTools.startActivityWithBundleForResult(
                activity, ECVerificationCodeActivity.class, bundle, 321);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    protected void showError(String errorMsg) {
        ToastUtils.showLongToastText(activity, errorMsg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both branches and only reach super.
        if(resultCode==RESULT_OK) {
            if (requestCode == 321) {
                finish();
                return;
            }

            if(requestCode == 118) {

                // verifyHelper handles request 118 and returns whether auto-formatting stays on;
                // the input is then reformatted under that setting.
                autoFocus = verifyHelper.onActivityResult(requestCode, resultCode,data);
                verifyHelper.formatInput(phoneEditText,autoFocus);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same cleanup as the title bar's left button rather than a plain
        // finish.
        finishWithCleanup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TrustedDevicePhoneActivity.class.getName());
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.act_trusted_device_phone);
        // The extras must be read before initViews and initListeners, which both branch on
        // trustedPhone.
        trustedPhone = getIntent().getStringExtra("extra_phone_trusted");
        fromLogin = getIntent().getBooleanExtra("intent_from_login", false);
        initTitleBar(this);
        initViews();
        initListeners();

        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setLeftBtnText(getString(R.string.nav_back));
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithCleanup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setFullScreenBar(this);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, true);
        MessageTextUtils.hideKeyboard(this);
        // Created after initListeners, but the listeners only use verifyHelper on a click or an
        // activity result, both of which come after onCreate returns.
        verifyHelper = new CountryCodeHelper(this);
        verifyHelper.bindViews(null);

        // The circle views are looked up in initViews above, so they are set before the animation
        // starts.
        LoginAnimator.getInstance().animateTopCircles(
                circleImage73, circleImage60, circleImage44, circleImage67);

        LoginAnimator.getInstance().animateStaggeredFour(
                findViewById(R.id.tv_trust_device_phone_tips),
                phoneNumberText,
                phoneLayout,
                submitButton,
                findViewById(R.id.tv_trust_device_phone_tip2));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ImageView circleImage73, circleImage60, circleImage44, circleImage67;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TrustedDevicePhoneActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    // 初始化控件
    protected void initViews() {
        rootView = findViewById(R.id.root_view);

        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        // Starts disabled and is enabled either right away for a preset number or by the text
        // watcher once the field has text.
        submitButton.setEnabled(false);

        phoneEditText = (EditText)findViewById(R.id.et_number);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        // Example: with extra_phone_trusted empty, the input row shows and the button waits for
        // text; with a number, only that number is shown and the button is enabled immediately.
        if(TextUtils.isEmpty(trustedPhone)) {
            phoneNumberText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(trustedPhone);
            submitButton.setEnabled(true);
            phoneLayout.setVisibility(View.GONE);
        }

        circleImage73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        circleImage60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        circleImage44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        circleImage67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    // 监听
    protected void initListeners() {

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.hideKeyboard(TrustedDevicePhoneActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Typed numbers must pass validatePhoneInput and are sent formatted; a preset
                // number skips validation and is sent as given.
                if(TextUtils.isEmpty(trustedPhone)) {
                    if (validatePhoneInput()) {
                        submitPhone(formattedPhone);
                    }
                } else {
                    submitPhone(trustedPhone);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The watcher is installed only in manual-entry mode, since the input row is hidden
        // otherwise.
        if(TextUtils.isEmpty(trustedPhone)) {
            phoneEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if(autoFocus) {
                        CommonUtils.formatPhoneInput(phoneEditText);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: deleting the last character gives length 0 and disables the button;
                    // any single character, even a space, enables it, and the empty check on
                    // submit then catches blanks.
                    if (s.length() <= 0) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Returns true for empty or whitespace-only text, for example "  " trims to length 0.
     */
    protected boolean isPhoneEmpty(EditText phoneView) {
        String phone = phoneView.getText().toString().trim();
        return !(phone != null && phone.length() > 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,TrustedDevicePhoneActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The remaining lifecycle overrides only add instrumentation calls around the super call.
        NBSAppInstrumentation.activityRestartBeginIns(TrustedDevicePhoneActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TrustedDevicePhoneActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TrustedDevicePhoneActivity.class.getName());
        super.onStop();
    }
}
