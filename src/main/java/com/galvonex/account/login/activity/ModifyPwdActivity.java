/*
 * Lets the signed-in user change the account password from three fields: old password, new
 * password and confirmation. The next button runs validateInputs; when it passes, it stores the
 * DES-encrypted old password and the plain new password in fields, and modifyPwdRequst reads those
 * fields to build a ChangeEditPasswordRequest. On success the new password is passed to
 * SecureSettings.setUserMmid and the screen closes; on error the server message is toasted. While
 * the new password is typed, a debounced watcher reports settled text to onInputSettled, which
 * redraws a three-segment strength bar from PasswordStrengthChecker's level.
 */
package com.galvonex.account.login.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.auth.PasswordStrengthChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeEditPasswordRequest;
import com.galvonex.search.helper.InputDebounceWatcher;
import com.galvonex.search.helper.InputDebounceWatcher.InputDebounceListener;
import app.base.account.support.DesCipher;
import app.store.AppPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置密码
 */
@NBSInstrumented
public class ModifyPwdActivity extends SwipeBackActivity implements InputDebounceListener {

    /**
     * Password fields in screen order: old, new, confirm. Only the new and confirm fields get the
     * length and character filters in bindListeners.
     */
    private EditText passwordInput, newPasswordInput, confirmPasswordInput;
    private Button nextButton;
    private TextView strengthTag;
    private View strengthDash;
    private View strengthDashLine1;
    private View strengthDashLine2;
    private View strengthDashLine3;

    /**
     * Read from the AppPrefs key login_user_name in initViews. It is sent as the account and is
     * also the first argument of every DesCipher.encryptDes call here, so it must be loaded before
     * validateInputs runs.
     */
    private String userName = "";
    /**
     * Written only by a successful validateInputs, together with newPassword below.
     * modifyPwdRequst sends whatever these hold, so the request is built only after validation has
     * passed.
     */
    private String encryptedPassword = "";
    private String newPassword = "";

    /**
     * Builds the request from the fields set by validateInputs: the user name, the already
     * encrypted old password, and the new password encrypted here with the same user name. The
     * plain new password reaches SecureSettings.setUserMmid only in onSuccess, so nothing is
     * stored when the server rejects the change.
     */
    private void modifyPwdRequst() {
        ChangeEditPasswordRequest request = new ChangeEditPasswordRequest(userName, encryptedPassword, DesCipher.encryptDes(userName, newPassword), new Response.ResponseCallback<Void>() {
            @Override
            protected void onError(NetworkException error) {
                // The server text is shown as is and the screen stays open, so the user can
                // correct the input and submit again.
                ToastUtils2.showLongToastText(ModifyPwdActivity.this, error.getErrorMessage());

            }

            @Override
            protected void onSuccess(Void data) {
                SecureSettings.setUserMmid(newPassword);
                ToastUtils2.showLongToast(ModifyPwdActivity.this, R.string.account_14);
                ModifyPwdActivity.this.finish();
            }
        });

        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Must run after setContentView and before bindListeners, because bindListeners attaches
     * listeners to the views resolved here.
     */
    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        TextView modifyPwdMsg = (TextView) findViewById(R.id.reset_pwd_message);
        // The header shows the bound phone when one exists, otherwise the login user name.
        String phoneNo = UserPrefs.getBindPhone().trim();
        userName = AppPrefs.getInstance().getString4("login_user_name");
        modifyPwdMsg.setText(TextFormatUtil.isNullOrEmpty(phoneNo) ? userName : phoneNo);

        strengthTag = (TextView) findViewById(R.id.pwd_strength_tag);
        strengthDash = findViewById(R.id.pwd_strength_dash);
        strengthDashLine1 = findViewById(R.id.pwd_strength_dash_line1);
        strengthDashLine2 = findViewById(R.id.pwd_strength_dash_line2);
        strengthDashLine3 = findViewById(R.id.pwd_strength_dash_line3);

        passwordInput = (EditText) findViewById(R.id.inputPassword);
        newPasswordInput = (EditText) findViewById(R.id.inputPassword2);
        confirmPasswordInput = (EditText) findViewById(R.id.inputPassword3);

        passwordInput.requestFocus();
    }

    private void bindListeners() {

        // Posted on the button, so the keyboard is hidden on the UI thread 100 ms after setup,
        // after focus has been placed on the old password field.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageTextUtils.hideKeyboard(ModifyPwdActivity.this);
            }
        }, 100);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Nothing is sent unless every check passes; validateInputs shows its own toast
                // and moves focus when a check fails.
                if (validateInputs()) {
                    // 提交修改密码请求到服务器
                    modifyPwdRequst();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only the new password field drives the strength bar. The watcher is given 200 and this
        // activity; the bar is redrawn only from onInputSettled, while onInputChanged does
        // nothing.
        newPasswordInput.addTextChangedListener(new InputDebounceWatcher(200, this));

        // LengthFilter(18) stops input past 18 characters, the same upper bound validateInputs
        // checks. The old password field has no filter, so its 6 to 18 range is enforced only on
        // submit.
        newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), passwordFilter});
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), passwordFilter});
    }

    /**
     * 设置密码强度指示
     */
    private void updateStrengthIndicator(int level) {
        // Maps level 0, 1 and 2 to weak, medium and strong text, color and icon, and shows one,
        // two or three dash segments; segment one is never hidden here. Any other level matches no
        // case and leaves the ids at 0, so the first getColor throws, the catch swallows it, and
        // the bar stays as it was.
        try {
            int strengthTip = 0;
            int strengthColor = 0;
            int strengthIcon = 0;

            switch (level) {
                case 0: // 弱
                    strengthTip = R.string.account_pwd_weak;
                    strengthColor = R.color.pwd_weak_color;
                    strengthIcon = R.drawable.icon_password_weak;
                    strengthDashLine2.setVisibility(View.INVISIBLE);
                    strengthDashLine3.setVisibility(View.INVISIBLE);
                    break;
                case 1: // 中
                    strengthTip = R.string.account_pwd_normal;
                    strengthColor = R.color.fc11;
                    strengthIcon = R.drawable.icon_password_medium;
                    strengthDashLine2.setVisibility(View.VISIBLE);
                    strengthDashLine3.setVisibility(View.INVISIBLE);
                    break;
                case 2: // 强
                    strengthTip = R.string.account_pwd_strong;
                    strengthColor = R.color.fc8;
                    strengthIcon = R.drawable.icon_password_strength;
                    strengthDashLine2.setVisibility(View.VISIBLE);
                    strengthDashLine3.setVisibility(View.VISIBLE);
                    break;
            }

            // Hidden segments are recolored too, so all three already match when a later level
            // makes them visible.
            strengthDashLine1.setBackgroundColor(getResources().getColor(strengthColor));
            strengthDashLine2.setBackgroundColor(getResources().getColor(strengthColor));
            strengthDashLine3.setBackgroundColor(getResources().getColor(strengthColor));
            strengthDash.setVisibility(View.VISIBLE);
            strengthTag.setText(strengthTip);
            strengthTag.setTextColor(getResources().getColor(strengthColor));
            setStrengthDrawable(strengthTag, strengthIcon);
            strengthTag.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the icon to the right of the label. Bounds are set to the drawable's minimum size
     * because setCompoundDrawables uses whatever bounds the drawable carries. An id of 0 leaves
     * the current icon in place.
     */
    private void setStrengthDrawable(TextView textView, int drawableId) {
        if (drawableId > 0) {
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Checks the trimmed values in order and stops at the first failure with a toast and focus on
     * the field concerned. The old password must be present and 6 to 18 characters; the new one
     * present and 8 to 18; the confirmation present and equal to the new one. For example, an old
     * password of 5 characters shows account_16, and new abcdefgh with confirmation abcdefg shows
     * account_21 without moving focus.
     */
    private boolean validateInputs() {
        String oldPassword = passwordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        // 原密码不能为空
        if (TextFormatUtil.isEmpty(oldPassword)) {
            ToastUtils2.showLongToast(this, R.string.account_15);
            passwordInput.requestFocus();
            return false;
        }

        // 原密码长度不能小于6
        if (oldPassword.length() > 18 || oldPassword.length() < 6) {
            ToastUtils2.showLongToast(this, R.string.account_16);
            passwordInput.requestFocus();
            return false;
        }
        // 密码不能为空
        if (TextFormatUtil.isEmpty(newPassword)) {
            ToastUtils2.showLongToast(this, R.string.account_17);
            newPasswordInput.requestFocus();
            return false;
        }

        // 密码长度不能小于8
        if (newPassword.length() > 18 || newPassword.length() < 8) {
            ToastUtils2.showLongToast(this, R.string.account_18);
            newPasswordInput.requestFocus();
            return false;
        }

        // 确认密码不能为空
        if (TextFormatUtil.isEmpty(confirmPassword)) {
            ToastUtils2.showLongToast(this, R.string.account_19);
            confirmPasswordInput.requestFocus();
            return false;
        }

        // 密码和确认密码不匹配
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils2.showLongToast(this, R.string.account_21);
            return false;
        }

        // 加密原密码
        encryptedPassword = DesCipher.encryptDes(userName, oldPassword);
        this.newPassword = newPassword;
        return true;
    }

    @Override
    public void onInputSettled(String input) {
        // Empty text hides both the label and the dash bar instead of rating an empty password.
        if (input.length() <= 0) {
            strengthTag.setVisibility(View.GONE);
            strengthDash.setVisibility(View.GONE);
        } else {
            updateStrengthIndicator(PasswordStrengthChecker.strengthLevel(input));
        }
    }

    @Override
    public void onInputChanged(String input) {

    }

    /**
     * Rejects a whole insertion if any of its characters is outside letters, digits and the listed
     * punctuation. Returning an empty string drops the inserted text, and null keeps it. Typing a
     * space or pasting ab cd inserts nothing, while a deletion has an empty source, finds no match
     * and is allowed.
     */
    private InputFilter passwordFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String compile = "[^A-Za-z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]";
            Matcher matcher = Pattern.compile(compile).matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button is hidden and the left one is labelled with the cancel text.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(AppUtils.getString2(R.string.account_36));
        titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ModifyPwdActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must finish before
        // bindListeners uses the fields it filled.
        setContentView(R.layout.act_xt_edit_pwd);
        initActionBar(this);
        initViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ModifyPwdActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ModifyPwdActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ModifyPwdActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ModifyPwdActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ModifyPwdActivity.class.getName());
        super.onStop();
    }
}
