/*
 * Runs the account-and-password login screen, a fragment whose sign-in work is done by a
 * WechatAuthStartPresenter. Views are wired in onCreateView in a fixed order: title bar, fields,
 * listeners, the CountryCodeHelper, animations, then the plain-text account mode. The presenter is
 * created in onViewCreated, after those views exist. Tapping login or pressing Next checks the
 * fields, stores the account and password through the preference helpers in doLogin, then calls
 * the presenter. The overridden view callbacks record the remembered user name, broadcast success,
 * or open the verification screen.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.EnvironmentConfig;
import com.melvenix.android.data.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.WechatAuthStartPresenter;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.utils.EventLogger;
import com.ixvitro.engine.app.sdk.ZManager;
import com.ixvitro.engine.app.sdk.module.ZModuleConfig;

import com.melvenix.android.data.prefs.GlobalPrefs;
import app.dialog.factory.DialogUtils;

/**
 * 工号登录页
 */
@NBSInstrumented
public class JobNoLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    private LinearLayout mainEnterLayout;
    private View rootView;
    private View logoView;
    private Button loginButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private LinearLayout passwordLayout;
    private LinearLayout accountLayout;
    /**
     * The four decorative images in the top header, handed together to
     * LoginAnimator.animateTopCircles.
     */
    private ImageView circleView73, circleView60, circleView44, circleView67;
    private LinearLayout loginShowLayout;
    private CountryCodeHelper loginViewHelper;
    private RelativeLayout bottomLayout;
    /**
     * Tracks which transformation the password field uses, so the eye toggle can flip between
     * masked and plain text.
     */
    private boolean passwordVisible = false;
    /**
     * Result of the last country-code pick; it starts true and is passed to formatInput to
     * reformat the account field.
     */
    private boolean resultAccepted = true;
    private ImageView passwordToggle;
    /**
     * Set in setupTitleBar, which runs before initListeners, so the keyboard callbacks can read
     * its buttons.
     */
    TitleBar titleBar = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is built here rather than in onCreateView, so every view it may touch
        // through setView already exists; onResume relies on this field being set.
        loginPresenter = new WechatAuthStartPresenter(activity);
        loginPresenter.setView(this);
        loginPresenter.start();

    }

    /**
     * Auto-login from global config runs only when no user name is remembered yet. Both
     * onLoginSuccess and showError write "login_user_name", so after one attempt either way, later
     * resumes return early instead of logging in again.
     */
    private void autoFillSavedLogin() {
        if (!TextFormatUtil.isEmpty(GlobalPrefs.getInstance().getString("login_user_name"))) {
            return;
        }
        // getGlobalConfig yields null when the module is absent or throws, and TextUtils.isEmpty
        // treats that null like an empty value.
        String saveUserName = getGlobalConfig("mos_username");
        if (TextUtils.isEmpty(saveUserName)) {
            return;
        }
        String saveUserPass = getGlobalConfig("mos_password");
        if (TextUtils.isEmpty(saveUserPass)) {
            return;
        }
        // Setting both fields fires the text watchers, which enable the login button. doLogin is
        // then called directly and skips validateInput.
        accountEdit.setText(saveUserName);
        passwordEdit.setText(saveUserPass);
        doLogin();
    }

    /**
     * 显示intent页面上抛出的错误
     */
    private void showErrorFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String intentMessage = intent.getStringExtra("ErrorMsg_Phone");
        if (TextUtils.isEmpty(intentMessage)) {
            return;
        }
        // The dialog only confirms; its click listener does nothing, so dismissing it leaves the
        // screen unchanged.
        DialogUtils.showConfirmDialog(activity, intentMessage, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }


    /**
     * 隐藏标题栏按钮和底部布局，账号输入框改为普通文本输入
     */
    private void setupAccountInputMode(View view) {
        //配置Title Bar
        TitleBar titleBar = view.findViewById(R.id.titlebar);
        // This finds the same titlebar view that setupTitleBar configured, so the language button
        // set up there ends up hidden once this runs.
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        titleBar.getTopLeftBtn().setVisibility(View.GONE);
        //隐藏底部布局
        View bottomView = view.findViewById(R.id.layout_login_bottom_layout);
        bottomView.setVisibility(View.GONE);

        //hide the country code chooser and accept plain text input
        if (loginViewHelper != null) {
            loginViewHelper.hideChooseCode();
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            accountEdit.setHint(R.string.contact_login_mix_input_account);
        }
    }

    private void initViews(View view) {
        // The activity-level root view is preferred when present, so the keyboard observer and
        // tap-to-dismiss listener in initListeners cover the whole activity layout, not just this
        // fragment.
        View v = activity.findViewById(R.id.root_view);
        if (v != null) {
            this.rootView = v;
        } else {
            this.rootView = view.findViewById(R.id.root_view);
        }
        this.loginButton = (Button) view.findViewById(R.id.btn_login_next);
        this.accountEdit = (EditText) view.findViewById(R.id.et_number);
        this.logoView = view.findViewById(R.id.view_image);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.login_bottom);
        this.passwordEdit = (EditText) view.findViewById(R.id.password);
        // The password starts masked, which matches passwordVisible being false.
        passwordEdit.setSingleLine(true);
        passwordEdit.setSelectAllOnFocus(true);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.forgetPasswordText = (TextView) view.findViewById(R.id.trouble_logging_click);
        forgetPasswordText.setText(R.string.forget_password);
        this.circleView73 = (ImageView) view.findViewById(R.id.contact_login_circle_73);
        this.circleView60 = (ImageView) view.findViewById(R.id.contact_login_circle_60);
        this.circleView44 = (ImageView) view.findViewById(R.id.contact_login_circle_44);
        this.circleView67 = (ImageView) view.findViewById(R.id.contact_login_circle_67);
        this.mainEnterLayout = (LinearLayout) view.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = (LinearLayout) view.findViewById(R.id.password_layout);
        loginShowLayout = (LinearLayout) view.findViewById(R.id.login_show_lay);
        accountLayout = (LinearLayout) view.findViewById(R.id.ll_account_layout);
        accountLayout.setVisibility(View.VISIBLE);
        passwordToggle = view.findViewById(R.id.psw_visiable);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor to the end of the text after the transformation changes, so
                    // further typing appends.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });
        // Third-party login views are set up with false, and PHONE is removed and then set as the
        // login type through the inherited helpers.
        initThirdLoginViews(false, view);
        removeLoginType(LoginType.PHONE);
        setLoginType(LoginType.PHONE);
        // The button stays disabled until both text watchers see non-empty fields; the check uses
        // raw length, so whitespace-only input still enables it.
        loginButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher checks its own field plus the other one, so the button is enabled
                // only when both fields hold at least one character.
                if (editable.length() <= 0) loginButton.setEnabled(false);
                else if (accountEdit.getText().length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() <= 0) loginButton.setEnabled(false);
                else if (passwordEdit.getText().length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });


    }

    /**
     * Trims first, so an account of "   " counts as empty even though it enabled the login button.
     */
    private boolean isEditTextEmpty(EditText editText) {
        String s = editText.getText().toString().trim();
        return s == null || s.length() <= 0;
    }

    private String getGlobalConfig(String key) {
        try {
            // Looks up the "config" module from ZManager; any Throwable during lookup or casting
            // is printed and turned into a null result.
            ZModuleConfig config = (ZModuleConfig) ZManager.getModule("config");
            if (null != config) {
                return config.pullFromGlobal(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears phoneNumber before checking, so a failed check never leaves a stale account behind.
     * Example: account "  " fails the trimmed check, shows the empty-account toast and refocuses
     * the field. The password is only checked when isPhoneLogin is true.
     */
    private boolean validateInput(boolean isPhoneLogin) {
        phoneNumber = null;
        String value = accountEdit.getText().toString();
        if (isEditTextEmpty(accountEdit)) {
            AppHelper.showToast(AppHelper.getString3(R.string.toast_error_account_can_not_empty));
            accountEdit.requestFocus();
            return false;
        }

        if (isPhoneLogin && isEditTextEmpty(passwordEdit)) {
            AppHelper.showToast(AppHelper.getString3(R.string.account_toast_2));
            return false;
        }

        if (!StringUtils2.isEmpty(value)) {
            // phoneNumber keeps the untrimmed text here. doLogin reads the field again anyway.
            phoneNumber = value;
        } else {
            AppHelper.showToast(AppHelper.getString3(R.string.toast_error_account_can_not_empty));
            return false;
        }

        return true;
    }


    /**
     * The only path that validates before logging in; the button and the editor Next action both
     * come through here.
     */
    private void attemptLogin() {
        if (validateInput(true)) {
            doLogin();
        }
    }

    @Override
    public void showError(String msg) {
        // The message argument is not shown. Only the account, with environment prefixes removed
        // by LoginPrefs.stripEnvPrefixes, is remembered for the next visit.
        GlobalPrefs.getInstance().putString4("login_user_name", LoginPrefs.stripEnvPrefixes(phoneNumber));
    }

    /**
     * Order matters: the account is cached and the environment is switched from the account text
     * before the account and password are stored. The presenter's login() runs last, so it sees
     * the new values.
     */
    public void doLogin() {
        MessageTextUtils.hideKeyboard(activity);
        phoneNumber = accountEdit.getText().toString();
        //缓存一份手机号
        UserPrefs.setCurrentInputUserName(phoneNumber);
        EnvironmentConfig.switchEnvironment(activity, phoneNumber);
        // The inherited userName field receives the password text, which is also passed to
        // SecureSettings.setUserMmid.
        userName = passwordEdit.getText().toString();
        UserPrefs.setLoginAccount(phoneNumber);
        UserPrefs.setFieldLoginAccount(phoneNumber);
        SecureSettings.setUserMmid(userName);
        // Resets the stored cust3gNo value to an empty string before every attempt.
        app.store.AppConfig.getInstance().setCust3gNoRaw("");
        loginPresenter.login();
    }

    protected void initListeners(View view) {
        ((LoginActivity) activity).addChangeEnvironment(view.findViewById(R.id.tv_galvonex));
        ((LoginActivity) activity).addChangeVPN(view.findViewById(R.id.tv_switch_vpn));
        accountEdit.setOnEditorActionListener(this);
        if (rootView != null) {
            KeyboardVisibilityObserver.getInstance().observeKeyboard(rootView, new KeyboardVisibilityObserver.KeyboardListener() {

                @Override
                public void onKeyboardStable() {
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterLayout != null && !isHidden()) {
                        // The keyboard callbacks do nothing while the fragment is hidden. They
                        // move the form and the two title-bar buttons back when the keyboard
                        // closes, and slide them up when it opens.
                        LoginAnimator.getInstance().resetMargins(mainEnterLayout, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }


                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    if (mainEnterLayout != null && !isHidden()) {
                        LoginAnimator.getInstance().slideInViews(mainEnterLayout, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }


            });
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the root view dismisses the keyboard.
                    MessageTextUtils.hideKeyboard(activity);
                }
            });
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.logWithContext(activity, "点击登录");
                MessageTextUtils.hideKeyboard(activity);
                attemptLogin();
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keys go into the inherited loginExtras bundle. Nothing in this class removes
                // them, so they stay in it when later handlers reuse the bundle.
                loginExtras.putBoolean("isLoginForget", true);
                loginExtras.putString("fromWhere", "PWDERROR");
                loginExtras.putString("extra_phone_no", null);
                ActivityIntentTools.startActivityWithBundle(activity, ECRegisterRealActivity.class, loginExtras);
                EventLogger.CounterHolder.first = 4;
                // 登录页面点击忘记密码
                SigninEventTracker.trackEvent("[G_forgot_password]login_screen_forgot_password_click");
                // The slide-in animation is set right after starting the activity so it applies to
                // that transition; the same pattern repeats for every screen this fragment opens.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    protected void setupTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        // Change language
        titleBar.setLeftBtnText(R.string.change_language_title);
        titleBar.setLeftTextSize(14f);
        titleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 语言按钮点击事件
                SigninEventTracker.trackEvent("login_screen_language_button_click");
                Intent lang = new Intent(activity, ChangeLanguageActivity.class);
                startActivity(lang);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        titleBar.setLeftBtnTextColor(R.color.fc2);
        // Makes the title bar full-screen and the status bar transparent, so the layout draws
        // behind the status bar.
        titleBar.setFullScreenBar(getActivity());
        ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, true);
    }

    @Override
    public void onLoginSuccess() {
        // When the typed account is blank, such as after a login that did not use the fields, the
        // bound phone from UserPrefs is stored instead.
        if (StringUtils2.isBlank(phoneNumber)) {
            phoneNumber = UserPrefs.getBindPhone();
        }
        //记住登录用户名
        GlobalPrefs.getInstance().putString4("login_user_name", LoginPrefs.stripEnvPrefixes((phoneNumber)));

        // 广播登录成功
        if (activity != null && !activity.isFinishing()) {
            // The success broadcast is skipped when the activity is gone or finishing. The login
            // account type is cleared either way.
            activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        }
        LoginPrefs.setLoginAccountType("");
    }

    @Override
    public void onPhoneBound() {
        // Opens the verification-code screen in "active" mode, using the account as "mPhone" and
        // the inherited activeToken.
        action = "active";
        loginExtras.putString("mPhone", phoneNumber);
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    public void onEmailBound(String userEmail) {
        action = "active";
        if (!TextUtils.isEmpty(userEmail)) {
            // A non-empty email replaces the account under the same "mPhone" key; otherwise it
            // behaves like onPhoneBound.
            loginExtras.putString("mPhone", userEmail);
        } else {
            loginExtras.putString("mPhone", phoneNumber);
        }
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the inherited countryName into the helper, which onCreateView created before
        // this callback. It then shows any error passed in the activity's launching intent.
        if (!StringUtils2.isEmpty(countryName)) {
            loginViewHelper.setCountryText(countryName);
        }
        showErrorFromIntent(activity.getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, and unknown request codes, go to the base class
        // untouched.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case 118:
                    // Request code 118 is handled by CountryCodeHelper. Its boolean result is kept
                    // in resultAccepted and used to reformat the account field.
                    resultAccepted = loginViewHelper.onActivityResult(requestCode, resultCode, data);
                    loginViewHelper.formatInput(accountEdit, resultAccepted);
                    break;
                case 2:
                    // Request code 2 restarts LoginActivity as a new task, with the returned email
                    // and EmailLoginFragment selected as the fragment to show.
                    String pCode = data.getStringExtra("extra_email");
                    loginExtras.putString("extra_email", pCode);
                    loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(activity, LoginActivity.class, loginExtras);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NBS session calls bracket the inflation and setup, so the measured time covers the
        // whole view build.
        NBSFragmentSession.fragmentOnCreateViewBegin(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment", container);
        View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) activity).setMenuVisible(true);

        // setupTitleBar must run before initListeners, whose keyboard callbacks read titleBar.
        // setupAccountInputMode must run after the helper is created below, or its input-type
        // change is skipped.
        setupTitleBar(view);

        initViews(view);
        initListeners(view);

        loginViewHelper = new CountryCodeHelper(activity);
        loginViewHelper.bindViews(view);
        loginViewHelper.setFragment(this);
        // 顶部装饰圈动画
        LoginAnimator.getInstance().animateTopCircles(circleView73, circleView60, circleView44, circleView67);
        // 启动统一联动动画
        LoginAnimator.getInstance().animateFormInNoExtra((TextView) view.findViewById(R.id.tv_galvonex),
                (LinearLayout) view.findViewById(R.id.fl_phone),
                (LinearLayout) view.findViewById(R.id.ll_pwd_root),
                loginShowLayout, loginButton);
        setupAccountInputMode(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment");
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the inherited WeChat handler, if one was created, when the fragment is
        // destroyed.
        if (wechatLoginHandler != null) {
            wechatLoginHandler.unregister();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Both fields send their editor actions here; only IME_ACTION_NEXT starts a login.
        // Returning false in every case leaves the event unconsumed, so the default editor
        // behaviour still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            attemptLogin();
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment");
        super.onResume();
        ((WechatAuthStartPresenter) loginPresenter).loginWithWechat();
        // The config-based auto-login is only tried once the service privacy guide has been shown.
        if (LoginPrefs.isServicePrivacyGuideShown()) {
            autoFillSavedLogin();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class setup is included in the
        // measured span.
        NBSTraceEngine.startTracingInFragment(JobNoLoginFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(JobNoLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Reports whether the fragment was visible when the pause began, before the base class
        // handles it.
        NBSFragmentSession.getInstance().fragmentSessionPause(JobNoLoginFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start session calls wrap super.onStart in the same begin/end pattern as the other
        // lifecycle methods.
        NBSFragmentSession.getInstance().fragmentSessionStarted(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(JobNoLoginFragment.class.getName(), "com.galvonex.account.login.fragment.JobNoLoginFragment");
    }
}
