package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonStore;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.WechatAuthStartPresenter;

import app.dialog.factory.DialogUtils;
import com.melvenix.android.data.prefs.GlobalPrefs;

/**
 * Email + password login. It uses the phone login layout with the number field taking the email
 * (no country code). A forgotten password goes to the email reset screen; the address it sends
 * to comes back here as "extra_email" and is filled in.
 */
public class EmailLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {

    private static final int REQUEST_RESET_PASSWORD = 2;

    private EditText emailEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private String email = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) activity).setMenuVisible(true);

        emailEdit = (EditText) view.findViewById(R.id.et_number);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setHint(R.string.login_type_email);
        emailEdit.setOnEditorActionListener(this);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        passwordEdit.setSingleLine(true);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setOnEditorActionListener(this);
        loginButton = (Button) view.findViewById(R.id.btn_login_next);

        // The email has no country code: the chooser of the shared layout is hidden.
        CountryCodeHelper countryHelper = new CountryCodeHelper(activity);
        countryHelper.bindViews(view);
        countryHelper.hideChooseCode();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.logWithContext(activity, "点击登录");
                attemptLogin();
            }
        });
        TextView forgetPasswordText = (TextView) view.findViewById(R.id.trouble_logging_click);
        forgetPasswordText.setText(R.string.forget_password);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginForgetPasswordActivity.class);
                startActivityForResult(intent, REQUEST_RESET_PASSWORD);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });

        LoginAnimator.getInstance().animateFormInNoExtra(view.findViewById(R.id.tv_galvonex),
                view.findViewById(R.id.fl_phone), view.findViewById(R.id.ll_pwd_root), view.findViewById(R.id.login_show_lay), loginButton);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new WechatAuthStartPresenter(activity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String extraEmail = loginExtras.getString("extra_email");
        if (!TextUtils.isEmpty(extraEmail)) {
            emailEdit.setText(extraEmail);
            passwordEdit.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESET_PASSWORD && resultCode == Activity.RESULT_OK && data != null) {
            String sentTo = data.getStringExtra("extra_email");
            if (!TextUtils.isEmpty(sentTo)) {
                emailEdit.setText(sentTo);
                passwordEdit.setText("");
                passwordEdit.requestFocus();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void attemptLogin() {
        MessageTextUtils.hideKeyboard(activity);
        String input = PersonStore.getTrimmedText(emailEdit);
        if (TextUtils.isEmpty(input)) {
            AppHelper.showToast(AppHelper.getString3(R.string.account_47));
            emailEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            AppHelper.showToast(AppHelper.getString3(R.string.account_toast_2));
            passwordEdit.requestFocus();
            return;
        }
        email = input;
        phoneNumber = input;
        UserPrefs.setCurrentInputUserName(email);
        AppConfig.switchEnvironment(activity, email);
        // As on the phone screen, the password goes to the presenter through userName and the
        // user mmid.
        userName = passwordEdit.getText().toString();
        UserPrefs.setLoginAccount(email);
        UserPrefs.setFieldLoginAccount(email);
        SecureSettings.setUserMmid(userName);
        app.store.AppConfig.getInstance().setCust3gNoRaw("");
        loginPresenter.login();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
        }
        return false;
    }

    @Override
    public void onLoginSuccess() {
        GlobalPrefs.getInstance().putString4("login_user_name", AppPrefs.stripEnvPrefixes(email));
        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void onPhoneBound() {
        openVerification(phoneNumber);
    }

    @Override
    public void onEmailBound(String boundEmail) {
        openVerification(TextUtils.isEmpty(boundEmail) ? email : boundEmail);
    }

    private void openVerification(String account) {
        action = "active";
        loginExtras.putString("mPhone", account);
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wechatLoginHandler != null) {
            wechatLoginHandler.unregister();
        }
    }
}
