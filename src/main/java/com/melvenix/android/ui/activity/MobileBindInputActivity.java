/*
 * Collects a phone number to bind or change, then hands it to the parent class's shared send-code
 * flow. A text watcher enables the next button only while the field holds text. Tapping the button
 * strips dashes, prefixes the country code, and then either checks the number with a
 * CheckUpdatePhoneRequest first (when bindFromWhere is 2) or goes straight to
 * showResendConfirmDialog. The parent's cancel, failure and success callbacks re-enable the button
 * or move on. When sourceActivity is activity_login_third, success opens
 * ECVerificationCodeActivity with the WeChat extras; otherwise it opens MobileBindVCodeActivity
 * for request 108.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckUpdatePhoneRequest;

/**
 * 绑定页面:  输入手机号码
 */
@NBSInstrumented
public class MobileBindInputActivity extends MobileBindFrameActivity {
    private EditText phoneInput;// 手机号
    private Button nextButton;// 下一步按钮
    /**
     * Holds the heading text, which onCreate picks from sourceActivity and bindFromWhere.
     */
    private TextView thirdBindTips;// 第三方绑定
    private TextView bindPhoneHelp;// 帮助

    /**
     * Filled by readIntentExtras and stays null when the intent has no extras; used in
     * showResendConfirmDialog and forwarded to the verification screen.
     */
    private String wechatUnionId;
    private String wechatAccessToken;
    private String wechatOpenId;

    /**
     * Decorative circles; onCreate passes them to LoginAnimator once the views are bound.
     */
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    /**
     * Created in onCreate after the views exist; it supplies the country-code prefix and handles
     * the result of request 118.
     */
    private CountryCodeHelper loginHelper;
    private final String helpUrl = "https://help.example/h5preview/bind-phone-help";
    /**
     * Starts true and is replaced by loginHelper's result in onActivityResult; while it is false,
     * the text watcher stops reformatting input.
     */
    private boolean autoShowKeyboard = true;

    private void readIntentExtras() {
        // With no extras, all three WeChat fields keep their previous values, which are null on
        // first creation.
        Bundle extra = getIntent().getExtras();
        if (extra == null)
            return;
        wechatUnionId = extra.getString("intent_activity_3rd_wechat_unionid");
        wechatAccessToken = extra.getString("intent_activity_3rd_wechat_accessToken");
        wechatOpenId = extra.getString("intent_activity_3rd_wechat_wechatOpenId");
    }

    // 检查手机号码是否已经存在
    private void checkPhoneRegistered(final String phone) {
        // Returns without a request, so the next button, which the caller has already disabled,
        // stays off until the text changes again.
        if (TextFormatUtil.isEmpty(phone))
            return;
        // A success callback means the number passed the check, so the flow continues exactly like
        // the non-change path. An error shows the server message, reveals the help link and
        // re-enables the button for another try.
        CheckUpdatePhoneRequest request = new CheckUpdatePhoneRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                showResendConfirmDialog(Me.get().openId, phone, "0", false, wechatUnionId);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(MobileBindInputActivity.this, error.getErrorMessage());
                bindPhoneHelp.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
            }

        });
        // Fields are set after the callback is built; the callbacks run later, once the submitted
        // request completes.
        request.openId = Me.get().openId;
        request.phone = phone;
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        // Uses the same three-way choice and order as the heading text in onCreate.
        if ("activity_login_third".equals(sourceActivity)) {
            SigninEventTracker.trackEvent("reg_login_WeChat_mobile");
            titleBar.setTopTitle(R.string.mobile_bind_bind_phone_number);
        } else if (bindFromWhere == 2) {
            titleBar.setTopTitle(R.string.mobile_bind_change_phone_number);
        } else {
            titleBar.setTopTitle(R.string.mobile_bind_input_phone_number);
        }
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Records the back tap only for the third-party source before closing.
                if ("activity_login_third".equals(sourceActivity)) {
                    SigninEventTracker.trackEvent("reg_login_WeChat_mobile_no");
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Clears the title just chosen, so the visible heading comes from thirdBindTips; the bar
        // is then made transparent and full screen.
        titleBar.setTopTitle("");
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 118 reaches loginHelper; its return value decides whether
        // the watcher keeps formatting, and the current input is reformatted right away. Every
        // result still goes to super.
        if (resultCode == RESULT_OK && requestCode == 118) {
            autoShowKeyboard = loginHelper.onActivityResult(requestCode, resultCode, data);
            loginHelper.formatInput(phoneInput, autoShowKeyboard);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileBindInputActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_mobile_bind);
        initActionBar(this);
        // Views must be bound before listeners are attached and before onCreate uses
        // thirdBindTips, nextButton and the circles below.
        onInitViews();
        onInitListeners();

        // 读取额外参数
        readIntentExtras();
        // 初始化UI文本
        if ("activity_login_third".equals(sourceActivity)) {
            thirdBindTips.setText(R.string.mobile_bind_bind_phone_number);
        } else if (bindFromWhere == 2) {
            thirdBindTips.setText(R.string.mobile_bind_change_phone_number);
        } else {
            thirdBindTips.setText(R.string.mobile_bind_input_phone_number);
        }
        loginHelper = new CountryCodeHelper(this);
        loginHelper.bindViews(null);

        // The top circles animate first, then the heading, the phone row and the next button
        // animate in staggered order.
        LoginAnimator.getInstance().animateTopCircles(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        LoginAnimator.getInstance().animateStaggeredWithButton(thirdBindTips, findViewById(R.id.phone_layout), null, nextButton);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        phoneInput = (EditText) this.findViewById(R.id.et_number);
        nextButton = (Button) this.findViewById(R.id.mobile_bind_btn_next);
        // Starts disabled; afterTextChanged turns it on once any text exists.
        nextButton.setEnabled(false);
        thirdBindTips = (TextView) findViewById(R.id.tv_third_bind_tips);

        bindPhoneHelp = (TextView) findViewById(R.id.tv_bindPhone_help);
        bindPhoneHelp.setVisibility(View.VISIBLE);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats the field on every change while autoShowKeyboard is true.
                if (autoShowKeyboard) {
                    CommonUtils.formatPhoneInput(phoneInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button; the number itself is validated only on
                // click, by checkPhoneNumber.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        loginCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();

        bindPhoneHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.openWebView(MobileBindInputActivity.this, helpUrl, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Removes the dashes that formatPhoneInput inserts, so validation sees bare
                // digits.
                String phone = CommonUtils.getTextWithoutDashes(phoneInput);
                if (checkPhoneNumber(phone)) {
                    // Formats the inherited phoneNumber field, not the local phone, with the
                    // country code; later steps all use that field.
                    phoneNumber = StringUtils2.formatPhone(loginHelper.getCodeText(), phoneNumber);
                    // 禁用下一步按钮
                    nextButton.setEnabled(false);
                    // 检测手机是否已经注册过
                    if (bindFromWhere == 2) {
                        checkPhoneRegistered(phoneNumber);
                    } else {
                        // All flows other than a change (bindFromWhere 2) skip the server check.
                        showResendConfirmDialog(Me.get().openId, phoneNumber, "0", false, wechatUnionId);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onDialogCancelled() {
        super.onDialogCancelled();
        // Re-enables the button so the user can try again after dismissing the dialog.
        nextButton.setEnabled(true);
    }

    @Override
    protected void onSendCodeFailed(String errorMessage) {
        super.onSendCodeFailed(errorMessage);
        // Re-enables the button and shows the message, so a failed send can be retried.
        nextButton.setEnabled(true);
        ToastUtils2.showShortToast(hostActivity, errorMessage);
    }

    @Override
    protected void onSendCodeSucceeded() {
        // The third-party branch neither calls super nor re-enables the button. It forwards the
        // number and the three WeChat values under the same keys that readIntentExtras reads.
        if ("activity_login_third".equals(sourceActivity)) {
            SigninEventTracker.trackEvent("reg_login_WeChat_mobile_ok");
            Bundle bundle = new Bundle();
            bundle.putString("mPhone", phoneNumber);
            bundle.putString("action", "from_3td");
            bundle.putString("intent_activity_3rd_wechat_unionid", wechatUnionId);
            bundle.putString("intent_activity_3rd_wechat_accessToken", wechatAccessToken);
            bundle.putString("intent_activity_3rd_wechat_wechatOpenId", wechatOpenId);
            ActivityIntentTools.startActivityFinishNewTask(hostActivity, ECVerificationCodeActivity.class, bundle);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        } else {
            // Other sources pass bindFromWhere, the source and the number to
            // MobileBindVCodeActivity, using request code 108.
            super.onSendCodeSucceeded();
            nextButton.setEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putInt("MobileBindFromWhere", bindFromWhere);
            bundle.putString("extra_activity_from", sourceActivity);
            bundle.putString("MobileBindPhoneNumber", phoneNumber);
            ActivityIntentTools.startActivityWithBundleForResult(hostActivity, MobileBindVCodeActivity.class, bundle, 108);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the parent calls with NBS tracing
        // hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode,MobileBindInputActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileBindInputActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileBindInputActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileBindInputActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before delegating, mirroring onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileBindInputActivity.class.getName());
        super.onStop();
    }
}
