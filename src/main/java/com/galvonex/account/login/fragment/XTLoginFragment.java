/*
 * Shows a password-only login screen for an account whose phone number and display name are
 * already stored, and hands the login to a WechatAuthStartPresenter. onCreateView builds, fills
 * and animates the views, and onViewCreated creates the presenter. onResume then calls
 * loginWithWechat on that presenter, so the presenter has to exist before the fragment resumes. A
 * login starts from the login button or the keyboard's Go action: performLogin writes the account
 * and the typed text into preferences and the presenter, and then loginPresenter.login() runs. The
 * presenter reports back through showError, onLoginSuccess and the bound callbacks.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.WechatAuthStartPresenter;
import app.dialog.factory.DialogUtils;
import app.portal.PortalManager;
import app.store.AppConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;

/**
 * 协同账号直接登录
 */
@NBSInstrumented
public class XTLoginFragment extends LoginBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Root of the inflated layout. The keyboard observer watches it, a tap on it hides the
     * keyboard, and its height is cached in contentHeight.
     */
    private View rootView;

    private TextView loginNameView;
    private TextView troubleLoggingView;
    private TextView switchLoginView;
    private Button loginButton;
    private EditText passwordEdit;
    private ImageView portraitView;

    private RelativeLayout loginBottomLayout;
    private ImageView passwordVisibleToggle;
    private LinearLayout passwordLayout;
    private ImageView circle73View, circle60View, circle44View, circle67View;
    private LinearLayout mainEnterRoot;
    /**
     * AppConfig singleton. performLogin passes the stored open_eid value to it on each login
     * attempt.
     */
    private AppConfig loginManager = AppConfig.getInstance();

    /**
     * Root height, recorded the first time onVisibilityChanged sees a value at or below zero. It
     * stays 0 until the root has been laid out with a positive height.
     */
    private int contentHeight;
    /**
     * Whether the password is shown as plain text. It starts false (masked) and is flipped by the
     * eye toggle.
     */
    private boolean passwordVisible = false;
    private LinearLayout loginShowLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment", container);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.act_contact_login_main, container, false);
        ((LoginActivity) activity).setMenuVisible(true);
        // initViews has to run first because initListeners, refreshUserInfo and the animations
        // below all use the fields it assigns.
        initViews(root);
        initListeners(root);
        refreshUserInfo();
        LoginAnimator.getInstance().animateTopCircles(circle73View, circle60View, circle44View, circle67View);
        LoginAnimator.getInstance().animateLoginColumn(
                (LinearLayout) root.findViewById(R.id.view_image),
                (TextView) root.findViewById(R.id.login_name),
                (LinearLayout) root.findViewById(R.id.ll_pwd_root),
                loginShowLayout,
                loginButton
        );
        // The bottom layout is hidden only after the column animation has been set up on the other
        // views.
        hideBottomLayout(root);
        NBSFragmentSession.fragmentOnCreateViewEnd(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment");
        return root;
    }

    private void initViews(View root) {
        rootView = root.findViewById(R.id.root_view);
        loginNameView = root.findViewById(R.id.login_name);
        troubleLoggingView = root.findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setOnClickListener(this);
        loginButton = root.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        passwordEdit = root.findViewById(R.id.password);
        portraitView = root.findViewById(R.id.lg_portrait);
        loginBottomLayout = root.findViewById(R.id.login_bottom);
        passwordLayout = root.findViewById(R.id.password_layout);
        passwordVisibleToggle = root.findViewById(R.id.psw_visiable);
        passwordVisibleToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each tap flips the state. The transformation method, the caret and the eye icon
                // are all changed together so they stay in step.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the caret back to the end of the text after the transformation method
                    // is replaced.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        circle73View = root.findViewById(R.id.contact_login_circle_73);
        circle60View = root.findViewById(R.id.contact_login_circle_60);
        circle44View = root.findViewById(R.id.contact_login_circle_44);
        circle67View = root.findViewById(R.id.contact_login_circle_67);
        loginShowLayout = root.findViewById(R.id.login_show_lay);
        mainEnterRoot = root.findViewById(R.id.contact_login_main_enter_root);

        initThirdLoginViews(true, root);

        removeLoginType(LoginType.PHONE);
        setLoginType(LoginType.PHONE);

        switchLoginView = root.findViewById(R.id.tv_switch);
        switchLoginView.setOnClickListener(this);

        ActivityHelper.setLightStatusBarFlag(getActivity());
        ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, true);
    }

    private void initListeners(View parent) {
        ((LoginActivity) this.activity).addChangeEnvironment(portraitView);
        ((LoginActivity) this.activity).addChangeVPN(parent.findViewById(R.id.tv_switch_vpn));
        // Both listeners depend on root_view. If that id is absent, the keyboard is not observed
        // and tapping the background does not hide the keyboard.
        if (rootView != null)
            KeyboardVisibilityObserver.getInstance().observeKeyboard(rootView, new KeyboardVisibilityObserver.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    // The isHidden check keeps a hidden instance of this fragment from moving its
                    // views while another fragment is on screen.
                    if (mainEnterRoot != null && !isHidden()) {
                        LoginAnimator.getInstance().slideInViewsWithOffset(mainEnterRoot, null, null, -40, 38);
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null && !isHidden()) {
                        // On hide, the top margin is set straight back to 78dp instead of being
                        // animated. The cast requires mainEnterRoot's parent to be a LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainEnterRoot.getLayoutParams();
                        params.setMargins(0, MediaUtils.dpToPx(activity, 78.0F), 0, 0);
                        mainEnterRoot.setLayoutParams(params);
                    }
                }

                @Override
                public void onKeyboardStable() {

                }
            });
        if (rootView != null)
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    MessageTextUtils.hideKeyboard(activity);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        // The button starts disabled, and the watcher below enables it once the field has text.
        loginButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character counts, spaces included. For example, one typed space enables the
                // button, and clearing the field disables it again.
                if (editable.length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }


    /**
     * Appends the rotation parameter only when the URL is non-empty. A null or empty URL goes to
     * the loader unchanged, with login_tip_logo as the drawable argument.
     */
    private void loadUserAvatar() {
        String photoUrl = Me.get().photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageRotationUtil.appendSpec180Param(Me.get().photoUrl);
        }
        ImageLoaderUtils.loadCircleImage(activity, photoUrl, portraitView, R.drawable.login_tip_logo, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the launching intent once the activity exists, so the error extra is checked each
        // time the activity is created.
        showLoginError(activity.getIntent());
    }

    private void showLoginError(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing or empty ErrorMsg_Xt extra shows nothing. Otherwise a confirm dialog shows the
        // message, and its button listener does nothing beyond closing it.
        String mErrorMsg = intent.getStringExtra("ErrorMsg_Xt");
        if (TextUtils.isEmpty(mErrorMsg)) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, mErrorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-OK results reach super. An OK result with request code 2 reopens LoginActivity
        // with the returned email and EmailLoginFragment as the fragment to show. An OK result
        // with any other request code is ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 2) {
                String email = data.getStringExtra("extra_email");
                loginExtras.putString("extra_email", email);
                loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                ActivityIntentTools.startActivityWithBundle(activity, LoginActivity.class, loginExtras);
                // Called right after starting the activity so the new screen slides in from the
                // right while this one holds.
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideBottomLayout(View root) {
        View view = root.findViewById(R.id.layout_login_bottom_layout);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each branch calls onClickEventExit before it returns, so every enter call gets a
        // matching exit.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int vId = view.getId();
        if (vId == R.id.trouble_logging_click) {
            openIdentityValidation();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (vId == R.id.btn_login) {
            // If the field is empty, an alert is shown and no login starts.
            if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                DialogUtils.showOkDialog(activity, AppHelper.getString(R.string.alert_password_is_empty));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            MessageTextUtils.hideKeyboard(activity);
            // performLogin has to come first so that the preferences and the presenter's token are
            // set before login() reads them.
            performLogin();
            loginPresenter.login();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (vId == R.id.tv_switch) {
            MessageTextUtils.hideKeyboard(activity);
            // The fragment switch is posted 200 ms later, giving the keyboard time to close first.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) activity).showFragment(JobNoLoginFragment.class.getSimpleName());
                }
            }, 200);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only IME_ACTION_GO starts a login. Returning false lets the editor's default handling of
        // the action continue.
        if (i == EditorInfo.IME_ACTION_GO) {
            performLogin();
            loginPresenter.login();
        }
        return false;
    }

    private void refreshUserInfo() {
        // phoneNumber comes from the login_user_name key in GlobalPrefs, not from a field on
        // screen.
        UserPrefs.getUserName().trim().toString();
        phoneNumber = GlobalPrefs.getInstance().getString("login_user_name");

        // The greeting is the fixed prefix plus the current user's name; for example, a name of
        // Alex gives "Hi，Alex".
        String n = "Hi，" + Me.get().name;
        loginNameView.setText(n);
        loadUserAvatar();
    }

    @Override
    public void onEmailBound(String email) {

    }

    @Override
    public void onPhoneBound() {

    }

    @Override
    public void showError(String error) {
        // Shows the error as a toast.
        AppHelper.showToast(error);
        // The portal session is logged out after the toast.
        PortalManager.getInstance().logout(activity, false);
    }

    /**
     * Stores the typed password in userName and also passes it to SecureSettings.setUserMmid. The
     * stored phoneNumber is written as the login account, field login account and current input
     * user name. The token is taken from the saved login account type. open_eid is read from
     * app.store.AppPrefs, which is a different class from the imported com.melvenix AppPrefs.
     */
    public void performLogin() {
        String password = passwordEdit.getText().toString();
        this.userName = password;
        UserPrefs.setLoginAccount(phoneNumber);
        UserPrefs.setFieldLoginAccount(phoneNumber);
        SecureSettings.setUserMmid(this.userName);
        UserPrefs.setCurrentInputUserName(phoneNumber);
        loginPresenter.setToken(AppPrefs.getLoginAccountType());
        String openEid = app.store.AppPrefs.getInstance().getString("open_eid");
        loginManager.setCust3gNoRaw(openEid);
    }

    @Override
    public void onLoginSuccess() {
        // The broadcast is sent only while the host activity is not finishing.
        if (!MessageTextUtils.isActivityFinishing(activity)) {
            activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        }
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The height is recorded only once. After that, later visibility changes leave
        // contentHeight as it is.
        if (contentHeight <= 0) {
            contentHeight = rootView.getHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(XTLoginFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTLoginFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment");
        super.onResume();
        // Paired with onAppBackground in onPause, so the application's foreground state follows
        // this fragment's resume and pause.
        EContactApplication.onAppForeground();
        ((WechatAuthStartPresenter) loginPresenter).loginWithWechat();
        NBSFragmentSession.fragmentSessionResumeEnd(XTLoginFragment.class.getName(), "com.galvonex.account.login.fragment.XTLoginFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(XTLoginFragment.class.getName(), this.isVisible());
        super.onPause();
        EContactApplication.onAppBackground();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created each time the view is created. setView has to come before
        // start so the presenter has this view to report to.
        loginPresenter = new WechatAuthStartPresenter(activity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }
}
