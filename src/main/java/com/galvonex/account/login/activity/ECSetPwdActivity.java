/*
 * Lets the user set a password for the account tied to a phone number, and serves the registration
 * and forgot-password flows chosen by the "action" extra. onCreate reads the phone and check code
 * from the intent, then builds a ChangePasswordPresenter that is both the view's presenter and the
 * source of the change-password callback. As the user types, a character filter and an
 * 18-character limit guard the input, and a debounced watcher drives the strength indicator.
 * Tapping next validates and submits the change; onPasswordChanged then stores the credentials and
 * calls presenter.login, and onLoginSuccess broadcasts the result.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.analytics.EventReporter;
import com.melvenix.android.data.settings.SecureSettings;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.auth.PasswordStrengthChecker;
import com.galvonex.account.login.flow.ChangePasswordPresenter;
import com.galvonex.account.login.presenter.LoginPresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.search.helper.InputDebounceWatcher;
import com.galvonex.utils.EventLogger;

import app.base.account.support.DesCipher;
import app.store.AppConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.AccountStore;
import com.melvenix.android.data.prefs.UserPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置登录密码
 */
@NBSInstrumented
public class ECSetPwdActivity extends MelveNixFragmentActivity implements LoginView, ChangePasswordPresenter.ChangePasswordListener, InputDebounceWatcher.InputDebounceListener
{
    private TextView headTitle;
    private ImageView passwordToggleIcon;
    private EditText passwordInput;
    private TextView messageView;
    private Button nextButton;
    private Activity activity;
    /**
     * Starts false, meaning the input is masked; the eye icon's click handler flips it along with
     * the transformation method and icon.
     */
    private boolean passwordVisible = false;
    private LoginPresenter presenter;
    /**
     * Shown in messageView by bindViews and used as the account in validation, password change,
     * stored prefs and the login broadcast data.
     */
    private String phone = "";
    /**
     * Filled only when next is tapped, from the trimmed input; clearLoginCache later saves this
     * value.
     */
    private String password = "";
    /**
     * Stays empty when the intent has no check code, and that empty value is then passed to
     * changePassword.
     */
    private String encryptedCheckCode = "";
    /**
     * Compared as "register" or "forget" with the constant on the left, so a null from getString
     * just matches neither branch.
     */
    private String action = "";
    private ImageView decorCircle73;
    private ImageView decorCircle60;
    private ImageView decorCircle44;
    private ImageView decorCircle67;
    private TextView strengthTag;
    private View strengthDash;
    private View strengthDashLine1;
    private View strengthDashLine2;
    private View strengthDashLine3;
    /**
     * Rejects a whole insertion if it holds any character outside the allowed set; for example,
     * pasting "ab cd" inserts nothing because the space is not allowed, while returning null keeps
     * the source as typed.
     */
    private InputFilter passwordFilter = new InputFilter() {
        // A negated class, so find() succeeds as soon as one disallowed character appears anywhere
        // in the inserted text.
        Pattern pattern = Pattern
                .compile("[^A-Za-z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher m = pattern.matcher(source.toString());
            if (m.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Runs notifyLoginSucceeded first, which records the phone as the login user name, and only
     * then clears the stored account type.
     */
    @Override
    public void onLoginSuccess()
    {
        notifyLoginSucceeded();
        AccountStore.setAccountType("");
    }

    /**
     * Required by LoginView; nothing happens on this screen when a phone is bound.
     */
    @Override
    public void onPhoneBound() {
    }

    /**
     * Required by LoginView; an email binding needs no action here.
     */
    @Override
    public void onEmailBound(String s) {
    }

    /**
     * Presenter errors, such as a failed validation or request, appear only as a toast.
     */
    @Override
    public void showError(String s)
    {
        AppHelper.showToast(s);
    }

    /**
     * The presenter is created, given this activity as view and listener, and started before the
     * title bar and views are set up.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        NBSTraceEngine.startTracing(ECSetPwdActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.act_xt_option_pwd);
        activity = this;
        this.presenter = new ChangePasswordPresenter(this);
        this.presenter.setView(this);
        ((ChangePasswordPresenter) this.presenter).setListener(this);
        this.presenter.start();
        initTitleBar(this);

        // Extras must be read before bindViews, because bindViews puts the phone number into
        // messageView.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            this.action = extras.getString("action");
            this.phone = extras.getString("mPhone");
            String mCheckCode = extras.getString("mCheckCode");
            if (!TextUtils.isEmpty(mCheckCode))
            {
                // The raw check code is not kept; only the DesCipher result from the phone and
                // code reaches changePassword.
                this.encryptedCheckCode = DesCipher.encryptDes(this.phone, mCheckCode);
            }
        }

        // setupListeners and the animations below use the views found here, so this call must come
        // first.
        bindViews();
        setupListeners();

        /********** 启动动画 **********/
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        ActivityHelper.setStatusBarColorResWithMode(this,R.color.transparent, true);
        // Animates the four decorative circles, then the title, password row and next button in a
        // second call.
        LoginAnimator.getInstance().animateTopCircles(decorCircle73, decorCircle60, decorCircle44, decorCircle67);
        LoginAnimator.getInstance().animateTextAndButton(
                headTitle, (LinearLayout) findViewById(R.id.password_layout), nextButton);
        /********** 启动动画 **********/

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Looks up every view this screen uses; the field names give no hint of the layout ids, so
     * check both when renaming.
     */
    private void bindViews()
    {
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.messageView = (TextView) findViewById(R.id.reset_pwd_message);
        this.messageView.setText(this.phone);
        this.passwordInput = (EditText) findViewById(R.id.password);
        this.headTitle = (TextView) findViewById(R.id.head_tv);
        this.passwordToggleIcon = (ImageView) findViewById(R.id.psw_visiable);
        this.decorCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        this.decorCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        this.decorCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        this.decorCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);
        this.strengthTag = (TextView) findViewById(R.id.pwd_strength_tag);
        this.strengthDash = findViewById(R.id.pwd_strength_dash);
        this.strengthDashLine1 = findViewById(R.id.pwd_strength_dash_line1);
        this.strengthDashLine2 = findViewById(R.id.pwd_strength_dash_line2);
        this.strengthDashLine3 = findViewById(R.id.pwd_strength_dash_line3);
    }

    /**
     * Adds two text watchers: the debounced one from initPasswordInput for strength, and the one
     * below for the button state.
     */
    private void setupListeners()
    {
        // Hides the keyboard 100 ms after setup, once the window is likely ready to take the
        // request.
        this.nextButton.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                MessageTextUtils.hideKeyboard(ECSetPwdActivity.this.activity);
            }
        }, 100L);
        // Also sets the title, the cancel button, the next button's click handler and the input
        // filters.
        initPasswordInput();
        // Starts disabled; the watcher below turns it on whenever the text is non-empty and off
        // again when it is cleared.
        this.nextButton.setEnabled(false);
        this.passwordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                if (0 >= s.length())
                {
                    ECSetPwdActivity.this.nextButton.setEnabled(false);
                    return;
                }
                ECSetPwdActivity.this.nextButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        // Toggles between the masked and plain-text views of the password and moves the cursor
        // back to the end of the text.
        this.passwordToggleIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ECSetPwdActivity.this.passwordVisible) {
                    ECSetPwdActivity.this.passwordVisible = false;
                    ECSetPwdActivity.this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ECSetPwdActivity.this.passwordInput.setSelection(ECSetPwdActivity.this.passwordInput.length());
                    ECSetPwdActivity.this.passwordToggleIcon.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    ECSetPwdActivity.this.passwordVisible = true;
                    ECSetPwdActivity.this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ECSetPwdActivity.this.passwordInput.setSelection(ECSetPwdActivity.this.passwordInput.length());
                    ECSetPwdActivity.this.passwordToggleIcon.setImageResource(R.drawable.login_btn_eye_kejie);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; an id of zero or less leaves the current drawable in place.
     */
    private void setRightDrawable(TextView textView, int drawableRes) {
        if (drawableRes > 0) {
            Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The length filter comes before the character filter, so input is capped at 18 characters and
     * each insertion must pass both checks.
     */
    private void initPasswordInput()
    {
        this.passwordInput.setHint(R.string.account_39);
        initHeaderAndTitleBar();
        setupNextButton();
        // Calls back this activity's onInputChanged and onInputSettled, using the 200 ms delay
        // given here.
        this.passwordInput.addTextChangedListener(new InputDebounceWatcher(200L, this));
        this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), this.passwordFilter});
    }

    private void updateStrengthIndicator(int level) {
        try {
            int tagTextRes;
            int colorRes;
            int iconRes;
            switch (level) {
                case 0:
                    tagTextRes = R.string.account_pwd_weak;
                    this.strengthDashLine2.setVisibility(View.INVISIBLE);
                    this.strengthDashLine3.setVisibility(View.INVISIBLE);
                    colorRes = R.color.pwd_weak_color;
                    iconRes = R.drawable.icon_password_weak;
                    break;
                case 1:
                    tagTextRes = R.string.account_pwd_normal;
                    this.strengthDashLine2.setVisibility(View.VISIBLE);
                    this.strengthDashLine3.setVisibility(View.INVISIBLE);
                    colorRes = R.color.fc11;
                    iconRes = R.drawable.icon_password_medium;
                    break;
                case 2:
                    tagTextRes = R.string.account_pwd_strong;
                    colorRes = R.color.fc8;
                    iconRes = R.drawable.icon_password_strength;
                    this.strengthDashLine2.setVisibility(View.VISIBLE);
                    this.strengthDashLine3.setVisibility(View.VISIBLE);
                    break;
                // Any other level leaves every resource id at zero for the lookups below.
                default:
                    tagTextRes = 0;
                    colorRes = 0;
                    iconRes = 0;
                    break;
            }
            // All three segments get the same color, so a hidden segment still changes color and
            // looks right once shown.
            this.strengthDashLine1.setBackgroundColor(getResources().getColor(colorRes));
            this.strengthDashLine2.setBackgroundColor(getResources().getColor(colorRes));
            this.strengthDashLine3.setBackgroundColor(getResources().getColor(colorRes));
            this.strengthDash.setVisibility(View.VISIBLE);
            this.strengthTag.setText(tagTextRes);
            this.strengthTag.setTextColor(getResources().getColor(colorRes));
            setRightDrawable(this.strengthTag, iconRes);
            this.strengthTag.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens on each keystroke; only settled input updates the indicator.
     */
    @Override
    public void onInputChanged(String input) {
    }

    /**
     * Receives text once input has settled; empty text hides both the tag and the dash instead of
     * showing a level.
     */
    @Override
    public void onInputSettled(String input)
    {
        if (0 >= input.length()) {
            this.strengthTag.setVisibility(View.GONE);
            this.strengthDash.setVisibility(View.GONE);
            return;
        }
        updateStrengthIndicator(PasswordStrengthChecker.strengthLevel(input));
    }

    /**
     * Callback from ChangePasswordPresenter after a successful change: it logs the flow event,
     * stores the credentials, then starts the login.
     */
    @Override
    public void onPasswordChanged()
    {
        trackFlowEvent();
        clearLoginCache();
        this.presenter.login();
    }

    /**
     * Sends the login-succeeded broadcast, clears login_eid_data and records the phone as
     * login_user_name.
     */
    private void notifyLoginSucceeded()
    {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        GlobalPrefs.getInstance().putString4("login_eid_data", "");
        GlobalPrefs.getInstance().putString4("login_user_name", this.phone);
    }

    /**
     * Each tap logs analytics, reads the password, and calls changePassword only if
     * validatePassword accepts the password with the phone.
     */
    private void setupNextButton()
    {
        this.nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if ("register".equals(ECSetPwdActivity.this.action)) {
                    SigninEventTracker.trackEvent("reg_register_complete");
                }
                // Values 1 and 2 report a register entry event, 3 and 4 report a forgot-password
                // status event, and any other value reports nothing.
                switch (EventLogger.CounterHolder.first) {
                    case 1:
                        EventReporter.reportRegisterEntry("[G_register]Password_setting_click");
                        break;
                    case 2:
                        EventReporter.reportRegisterEntry("[G_register]Password_setting_click");
                        break;
                    case 3:
                        EventReporter.reportRegisterStatus("[G_forgot_password]Password_setting_click");
                        break;
                    case 4:
                        EventReporter.reportRegisterStatus("[G_forgot_password]Password_setting_click");
                        break;
                 }
                // Stored in the field before validation, because clearLoginCache reads
                // this.password later in onPasswordChanged.
                ECSetPwdActivity.this.password = ECSetPwdActivity.this.passwordInput.getText().toString().trim();
                // On a passed check the change is sent with the phone and encrypted code, and the
                // result comes back through onPasswordChanged.
                if (((ChangePasswordPresenter)ECSetPwdActivity.this.presenter).validatePassword(ECSetPwdActivity.this.password,ECSetPwdActivity.this.phone))
                {
                    ((ChangePasswordPresenter)ECSetPwdActivity.this.presenter).changePassword(ECSetPwdActivity.this.phone,ECSetPwdActivity.this.encryptedCheckCode);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Clears the raw cust3g value, saves the phone as the login account and saves the password
     * field through SecureSettings.setUserMmid.
     */
    public void clearLoginCache()
    {
        AppConfig.getInstance().setCust3gNoRaw("");
        UserPrefs.setLoginAccount(this.phone);
        SecureSettings.setUserMmid(this.password);
    }

    /**
     * Registration shows account_37 in place of the default account_36; the left title button is a
     * cancel that just closes this screen.
     */
    protected void initHeaderAndTitleBar() {
        this.headTitle.setText(R.string.account_36);
        if ("register".equals(this.action)) {
            this.headTitle.setText(R.string.account_37);
        }
        this.titleBar.setRightBtnStatus(View.INVISIBLE);
        this.titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        this.titleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if ("register".equals(ECSetPwdActivity.this.action)) {
                    SigninEventTracker.trackEvent("reg_register_back");
                }
                ECSetPwdActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only "forget" and "register" log an event; any other action logs nothing.
     */
    private void trackFlowEvent() {
        if ("forget".equals(this.action)) {
            SigninEventTracker.trackEvent("login_resetpassword_ok");
        } else if ("register".equals(this.action)) {
            SigninEventTracker.logPair("register_mobile_ok", "自主注册");
        }
    }

    /**
     * Records the key press for tracing, then defers to the normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ECSetPwdActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Brackets super.onRestart with begin and end tracing calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ECSetPwdActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Brackets super.onResume with begin and end tracing calls.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ECSetPwdActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports the start to the app state monitor before super.onStart, then closes the start
     * trace.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ECSetPwdActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the app state monitor before super.onStop.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ECSetPwdActivity.class.getName());
        super.onStop();
    }
}
