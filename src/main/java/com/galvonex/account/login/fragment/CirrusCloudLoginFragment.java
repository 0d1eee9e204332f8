/*
 * Runs an account-and-password login screen. It builds the form, enables the login button only
 * while both fields hold text, checks the account format, stores the account in several preference
 * stores, and then hands the login to a WechatLoginPresenter created in onViewCreated. Results
 * come back through the presenter callbacks: onLoginSuccess records the account and sends a
 * broadcast, onPhoneNotBound opens a phone-binding screen with request code 10, and onPhoneBound
 * opens the verification-code screen. The inherited fields phoneNumber, loginExtras and activity
 * are shared across these callbacks. The lifecycle order matters: views come from onCreateView,
 * and the presenter exists only from onViewCreated onward, before onResume uses it.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.WechatLoginPresenter;
import com.galvonex.account.login.presenter.PhoneBindListener;

import com.melvenix.android.data.prefs.GlobalPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's view. PhoneBindListener supplies the bound and not-bound outcomes, and
 * OnEditorActionListener lets the keyboard's next action submit the form. NBS tracing calls wrap
 * each lifecycle method.
 */
@NBSInstrumented
public class CirrusCloudLoginFragment extends LoginBaseFragment implements PhoneBindListener, TextView.OnEditorActionListener {
    /**
     * Set from R.id.root_view in initViews. This is a child of the inflated layout, not the local
     * rootView returned by onCreateView, and it is the view the keyboard observer and the
     * tap-to-dismiss handler attach to.
     */
    private View rootView;
    private EditText numberInput;
    private EditText passwordInput;
    private View viewImage;
    private TextView forgetPasswordView;
    private ImageView passwordVisibleIcon;
    /**
     * Starts false, which matches the PasswordTransformationMethod applied in initViews, so the
     * first tap on the eye icon reveals the password.
     */
    private boolean passwordVisible = false;
    private TextView problemView;
    private Button nextButton;
    private LinearLayout loginShowLayout;
    private LinearLayout passwordLayout;
    private LinearLayout accountLayout;
    private ImageView circleIcon73;
    private ImageView circleIcon60;
    private ImageView circleIcon44;
    private ImageView circleIcon67;
    private LinearLayout mainEnterRoot;
    private RelativeLayout bottomLayout;

    /**
     * Trims the text before testing it, so an input of only spaces counts as empty here even
     * though the text watchers would still enable the button.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim() == null
                || etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty account (focus
     * returns to it), then empty password (only when validatePassword is true), then account
     * format. phoneNumber is cleared first, so a failed check leaves it null.
     */
    private boolean validateInput(boolean validatePassword) {
        phoneNumber = null;
        // The format checks below use this dash-stripped text, while the emptiness check uses the
        // raw field.
        String number = CommonUtils.getTextWithoutDashes(numberInput);
        if (isEmpty(numberInput)) {
            AppHelper.showToast(getString(R.string.account_toast_1));
            numberInput.requestFocus();
            return false;
        } else if (validatePassword && isEmpty(passwordInput)) {
            AppHelper.showToast(getString(R.string.account_toast_2));
            return false;
        } else {
            // The character class matches any CJK ideograph in U+4E00–U+9FA5 or any of | % < > & "
            // '. Inside brackets the | is a literal character, not alternation.
            String pattern = "[\\u4e00-\\u9fa5|%<>&\"\']";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(number);
            // A valid account has 4 to 40 characters and none of those characters. For example,
            // "abc" (3 characters) fails, "user01" passes, and "a&b1" fails because find() matches
            // the &.
            if (StringUtils2.isBlank(number) || number.length() < 4 || number.length() > 40
                    || matcher.find()) {
                AppHelper.showToast(getString(R.string.account_toast_3));
                return false;
            }
        }
        // phoneNumber is set only after every check passes.
        phoneNumber = number;
        return true;
    }

    private void initViews(View root) {
        rootView = root.findViewById(R.id.root_view);
        nextButton = root.findViewById(R.id.btn_login_next);
        numberInput = root.findViewById(R.id.et_number);
        // Plain text input type, so the account field accepts letters as well as digits.
        numberInput.setHint(R.string.xtlogin_input_jdy_hint_txt);
        numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
        viewImage = root.findViewById(R.id.view_image);
        passwordInput = root.findViewById(R.id.password);
        passwordInput.setSingleLine(true);
        passwordInput.setSelectAllOnFocus(true);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgetPasswordView = root.findViewById(R.id.trouble_logging_click);
        forgetPasswordView.setText(R.string.forget_password);
        forgetPasswordView.setVisibility(View.GONE);
        circleIcon73 = root.findViewById(R.id.contact_login_circle_73);
        circleIcon60 = root.findViewById(R.id.contact_login_circle_60);
        circleIcon44 = root.findViewById(R.id.contact_login_circle_44);
        circleIcon67 = root.findViewById(R.id.contact_login_circle_67);
        mainEnterRoot = root.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = root.findViewById(R.id.password_layout);
        loginShowLayout = root.findViewById(R.id.login_show_lay);
        accountLayout = root.findViewById(R.id.ll_account_layout);
        problemView = root.findViewById(R.id.tv_problem);
        problemView.setVisibility(View.GONE);
        passwordVisibleIcon = root.findViewById(R.id.psw_visiable);
        passwordVisibleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each tap flips passwordVisible and swaps the transformation and icon together,
                // so the icon always reflects the current display state.
                if (passwordVisible) {
                    //输入框不可见
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor to the end of the text after the display mode changes.
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    //输入框可见
                    passwordVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_kejie);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        bottomLayout = root.findViewById(R.id.login_bottom);
        // Inherited setup for the third-party login entries. The same LoginType value is passed
        // first to removeLoginType and then to setLoginType.
        initThirdLoginViews(false, root);
        removeLoginType(LoginType.JIND_DOU_YUN);
        setLoginType(LoginType.JIND_DOU_YUN);
        // Disabled until both watchers see text. Each watcher re-checks the other field, so the
        // button turns on only when both lengths are above zero. Example: account "ab" with an
        // empty password stays disabled, and typing one password character enables it.
        nextButton.setEnabled(false);
        passwordInput.setOnEditorActionListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (numberInput.getText().length() > 0) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    if (passwordInput.getText().length() > 0) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must run after initViews, because it uses numberInput, rootView and nextButton, which
     * initViews looks up.
     */
    protected void initListeners(View root) {
        ((LoginActivity) activity).addChangeEnvironment((TextView) root.findViewById(R.id.tv_galvonex));
        // The password field got this listener in initViews, so IME next on either field reaches
        // onEditorAction.
        numberInput.setOnEditorActionListener(this);
        if (rootView != null) {
            KeyboardVisibilityObserver.getInstance().observeKeyboard(rootView, new KeyboardVisibilityObserver.KeyboardListener() {
                @Override
                public void onKeyboardHidden() {
                    // The isHidden() check stops a fragment that is hidden behind another from
                    // moving its layout when the keyboard changes.
                    if (mainEnterRoot != null && !isHidden()) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainEnterRoot.getLayoutParams();
                        // Puts the top margin of the form back to zero once the keyboard closes.
                        layoutParams.setMargins(0, MediaUtils.dpToPx(activity, 0.0f), 0, 0);
                        mainEnterRoot.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onKeyboardShown(int keyboardHeightInPx) {
                    if (mainEnterRoot != null && !isHidden()) {
                        LoginAnimator.getInstance().slideInViews(mainEnterRoot, null, null);
                    }
                }

                @Override
                public void onKeyboardStable() {

                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //添加点击事件,点击键盘以外区域关闭输入法
                    MessageTextUtils.hideKeyboard(activity);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.hideKeyboard(activity);
                // The keyboard is dismissed first, then the event is tracked whether or not
                // validation passes.
                attemptLogin();
                SigninEventTracker.trackEvent("reg_login_fightcloud");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Does not display msg. It saves the last entered account, with environment prefixes removed,
     * under "login_user_name", just as onLoginSuccess does.
     */
    @Override
    public void showError(String msg) {
        GlobalPrefs.getInstance().putString4("login_user_name",
                AppPrefs.stripEnvPrefixes(phoneNumber));
    }

    /**
     * The left button is made invisible and the bar transparent with no divider, and the status
     * bar is made immersive over the transparent background.
     */
    protected void initTitleBar(View root) {
        TitleBar titleBar = (TitleBar) root.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnTextColor(R.color.fc6);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        // 设置沉浸式状态栏
        titleBar.setFullScreenBar(getActivity());
        ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, true);
    }

    /**
     * Validates both fields and proceeds to saveAndLogin only when every check passes.
     */
    public void attemptLogin() {
        if (validateInput(true)) {
            saveAndLogin();
        }
    }

    @Override
    public void onLoginSuccess() {
        // phoneNumber can be empty here, for example after a failed validation cleared it. The
        // bound phone from UserPrefs is then recorded instead.
        if (StringUtils2.isEmpty(phoneNumber)) {
            phoneNumber = UserPrefs.getBindPhone();
        }
        GlobalPrefs.getInstance().putString4("login_user_name",
                AppPrefs.stripEnvPrefixes(phoneNumber));
        // The success broadcast is sent before the login account type is set to "youshang".
        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppPrefs.setLoginAccountType("youshang");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here. Every other result, and any unknown request code, goes
        // to the superclass.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request 10 comes from onPhoneNotBound. A successful binding re-runs
                // saveAndLogin, which reads both fields again.
                case 10:
                    saveAndLogin();
                    break;
                // Restarts LoginActivity in a new task with loginExtras, naming EmailLoginFragment
                // as the fragment to show and passing the returned email along.
                case 2:
                    String email = data.getStringExtra("extra_email");
                    loginExtras.putString("extra_email", email);
                    loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(activity, LoginActivity.class, loginExtras);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CirrusCloudLoginFragment.class.getName(), "com.galvonex.account.login.fragment.CirrusCloudLoginFragment", container);
        // This local shadows the rootView field, which initViews fills from R.id.root_view inside
        // this layout.
        View rootView = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) activity).setMenuVisible(true);
        // Order matters: the title bar, then views, then listeners. The account field is
        // pre-filled only after initViews has looked it up.
        initTitleBar(rootView);
        initViews(rootView);
        initListeners(rootView);
        // Restores a previously held account, such as one kept in phoneNumber from an earlier
        // pass, into the freshly built field.
        if (!StringUtils2.isBlank(phoneNumber)) {
            numberInput.setText(phoneNumber);
        }
        LoginAnimator.getInstance().animateTopCircles(circleIcon73, circleIcon60, circleIcon44, circleIcon67);
        LoginAnimator.getInstance().animateFormInNoExtra(rootView.findViewById(R.id.tv_galvonex),
                rootView.findViewById(R.id.fl_phone),
                rootView.findViewById(R.id.ll_pwd_root), loginShowLayout, nextButton);
        NBSFragmentSession.fragmentOnCreateViewEnd(CirrusCloudLoginFragment.class.getName(), "com.galvonex.account.login.fragment.CirrusCloudLoginFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is released only if it was created.
        if (wechatLoginHandler != null) {
            wechatLoginHandler.unregister();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_NEXT submits. Returning false lets the editor still perform its default
        // handling of the action.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            attemptLogin();
        }
        return false;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CirrusCloudLoginFragment.class.getName(), "com.galvonex.account.login.fragment.CirrusCloudLoginFragment");
        super.onResume();
        ((WechatLoginPresenter) loginPresenter).loginWithWechat();

        NBSFragmentSession.fragmentSessionResumeEnd(CirrusCloudLoginFragment.class.getName(), "com.galvonex.account.login.fragment.CirrusCloudLoginFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created after the view exists and receives this fragment as its view.
        // The "youshang" token matches the account type recorded in onLoginSuccess.
        loginPresenter = new WechatLoginPresenter(activity);
        loginPresenter.setView(this);
        loginPresenter.setToken("youshang");
        loginPresenter.start();
    }

    @Override
    public void onPhoneBound() {
        // Packs the account, the "active" action and activeToken into loginExtras, with no send
        // flag, and opens the verification-code screen.
        action = "active";
        loginExtras.putString("mPhone", phoneNumber);
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Reads the account again without revalidating it, because the request 10 retry path calls
     * this directly.
     */
    public void saveAndLogin() {
        MessageTextUtils.hideKeyboard(activity);
        phoneNumber = CommonUtils.getTextWithoutDashes(numberInput);
        UserPrefs.setCurrentInputUserName(phoneNumber);
        // The environment is switched from the account string before the account is stored or the
        // login starts.
        AppConfig.switchEnvironment(activity, phoneNumber);
        // The password text is kept in userName and passed to SecureSettings.setUserMmid.
        userName = passwordInput.getText().toString();
        UserPrefs.setLoginAccount(phoneNumber);
        UserPrefs.setFieldLoginAccount(phoneNumber);
        SecureSettings.setUserMmid(userName);
        // This AppConfig is a different class from the imported com.melvenix AppConfig used for
        // the environment switch.
        app.store.AppConfig.getInstance().setCust3gNoRaw("");
        loginPresenter.login();
    }

    @Override
    public void onPhoneNotBound() {
        // Opens phone binding with request code 10, which onActivityResult turns back into
        // saveAndLogin on success.
        Intent intent = new Intent(activity, MobileBindInputActivity.class);
        intent.putExtra("MobileBindFromWhere", 0);
        intent.putExtra("extra_activity_from", "activity_login_jdy");
        startActivityForResult(intent, 10);
    }

    @Override
    public void onEmailBound(String token) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(CirrusCloudLoginFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(CirrusCloudLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CirrusCloudLoginFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The tracing start and end calls wrap super.onStart(), just as the other lifecycle
        // methods bracket their super calls.
        NBSFragmentSession.getInstance().fragmentSessionStarted(CirrusCloudLoginFragment.class.getName(),
                "com.galvonex.account.login.fragment.CirrusCloudLoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CirrusCloudLoginFragment.class.getName(),
                "com.galvonex.account.login.fragment.CirrusCloudLoginFragment");
    }
}
