/*
 * Collects an email address and password, checks them locally, and submits a bind request for the
 * current user. onCreate reads the integer "EmailBindFromWhere" extra. When it is 0, swipe-back,
 * the title's left button and the hardware back key are all disabled, so the user can leave only
 * through the cancel or OK flows. The OK button runs validateInput, stores the address in
 * bindEmail and calls submitBind. submitBind's callback dismisses the loading dialog and then
 * calls showSuccess or showError. Confirmed cancel and success leave the same way: with fromWhere
 * 101 the screen finishes with RESULT_OK for its caller, and otherwise it replaces itself with
 * HomeMainFragmentActivity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.dialog.factory.DialogFactory;
import app.store.AppPrefs;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EmailBindVerifyRequest;
import app.base.account.support.DesCipher;

@NBSInstrumented
public class EmailBindActivity extends SwipeBackActivity {

    /**
     * Set to this in onCreate so the anonymous listeners and the dialogs can use it as their
     * context.
     */
    private Activity activity = null;
    /**
     * Read from the "EmailBindFromWhere" extra. 0, the default when the extra is absent, makes the
     * screen impossible to leave with back or swipe. 101 selects the path that returns a result to
     * the caller.
     */
    private int fromWhere = 0;
    /**
     * Holds the address from the last OK press that passed validation. showSuccess saves it and,
     * on the 101 path, returns it to the caller.
     */
    private String bindEmail = null;
    /**
     * Derived once in onCreate from fromWhere, then checked by onKeyDown on every back press.
     */
    private boolean hasFromWhere = false;

    private EditText accountEdit;
    private EditText pwdEdit;
    private Button cancelButton;
    private Button okButton;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);

            switch (v.getId()) {
                case R.id.email_verify_btn_cancel:
                    String msg = getString(R.string.ext_100);
                    // Cancelling asks for confirmation first. No listener is passed for the left
                    // button, so only the right button leaves the screen.
                    DialogFactory.createTwoButtonDialog(activity, getString(R.string.ext_93), //提示
                            msg, //信息内容
                            getString(R.string.cancel), //左按钮
                            null, //左按钮点击事件
                            getString(R.string.sure), //右按钮
                            new MyDialogBase.ButtonClickListener() { //右按钮点击事件

                                @Override
                                public void onButtonClick(View v) {
                                    // With fromWhere 101 the caller gets RESULT_OK with no data,
                                    // unlike the success path, which also returns the bound
                                    // address. Any other value opens the home screen and finishes
                                    // this one.
                                    if (fromWhere == 101) {
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    } else {
                                        ActivityIntentTools.startActivityAndFinish(activity,
                                                HomeMainFragmentActivity.class);
                                    }
                                }
                            });
                    break;

                case R.id.email_verify_btn_ok:
                    // Both fields are trimmed, so leading and trailing spaces never reach
                    // validation or the request.
                    String account = accountEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    // 校验输入信息
                    if (!validateInput(account, pwd)) {
                        break;
                    }

                    // Stored before the request is sent so the asynchronous success callback can
                    // read the address that was submitted. A later valid press overwrites it.
                    bindEmail = account;
                    // 提交认证
                    submitBind(Me.get().openId, account, pwd);
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The checks run in a fixed order and stop at the first failure, each showing its own toast.
     * For example, a blank account is reported as blank, even though it would also fail the
     * email-format check.
     */
    private boolean validateInput(String account, String pwd) {

        if (StringUtils2.isBlank(account)) {
            ToastUtils2.showShortToast(activity, getString(R.string.ext_97));
            return false;
        }
        if (!StringUtils2.isEmail(account)) {
            ToastUtils2.showShortToast(activity, getString(R.string.ext_98));
            return false;
        }
        if (StringUtils2.isBlank(pwd)) {
            ToastUtils2.showShortToast(activity, getString(R.string.ext_99));
            return false;
        }

        return true;
    }

    private void submitBind(String openid, String account, String pwd) {

        // The loading dialog is shown before the request is queued. Both callback branches dismiss
        // it, so every outcome clears it.
        LoadingDialogManager.getInstance().showLoadingWithOptions(activity,
                getString(R.string.ext_95), true, false);

        EmailBindVerifyRequest req = new EmailBindVerifyRequest(new Response.Callback2<Void>() {

            @Override
            protected void onSuccess(Void result) {
                // 显示绑定成功窗口
                LoadingDialogManager.getInstance().dismiss();
                showSuccess();
            }

            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                // The message from the NetworkException goes into the error dialog. The screen
                // stays open, so the user can correct the input and submit again.
                showError(error.getErrorMessage());
            }
        });

        // The password is never sent as typed. The request carries the result of
        // DesCipher.encryptDes computed from the account and the password, together with the
        // stored open token and the user's openId.
        req.setParams(AppPrefs.getInstance().getOpenToken(), openid, account,
                DesCipher.encryptDes(account, pwd));
        NetworkManager.getInstance().submitRequest(req);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left button is hidden by default here. onCreate also sets its visibility from
        // hasFromWhere.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(AppUtils.getString2(R.string.account_title_bind_yzj_email));
        titleBar.setLeftBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EmailBindActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Assigned before any view setup, because the listeners and dialogs use this field as
        // their context.
        activity = this;
        setContentView(R.layout.fag_email_verify);
        initActionBar(this);
        // parseIntent has to run before hasFromWhere is derived, because that step reads
        // fromWhere.
        parseIntent(getIntent());
        findViews();
        bindClicks();

        hasFromWhere = (fromWhere != 0) ? true
                : false;

        setSwipeBackEnable(hasFromWhere);
        titleBar.setLeftBtnStatus(hasFromWhere ? View.VISIBLE : View.INVISIBLE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EmailBindActivity.class.getName());
        // When no fromWhere was given, the back key is consumed so the user stays on this screen.
        // Other keys, and back when fromWhere is set, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !hasFromWhere) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    protected void parseIntent(Intent intent) {

        // A null intent finishes the activity immediately and leaves fromWhere at 0.
        if (intent == null) {
            finish();
            return;
        }

        fromWhere = intent.getIntExtra("EmailBindFromWhere", 0);
    }

    protected void findViews() {

        accountEdit = (EditText) findViewById(R.id.email_verify_edit_accout);
        pwdEdit = (EditText) findViewById(R.id.email_verify_edit_pwd);
        cancelButton = (Button) findViewById(R.id.email_verify_btn_cancel);
        okButton = (Button) findViewById(R.id.email_verify_btn_ok);
    }

    protected void bindClicks() {

        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    protected void showError(String msg) {

        DialogFactory.createSimpleDialog(activity,
                getString(R.string.ext_94),
                msg,
                getString(R.string.sure),
                null);
    }

    protected void showSuccess() {

        // The address is persisted and the event tracked before the dialog appears, so both happen
        // even if the user never taps the dialog button.
        UserPrefs.saveBindEmail(bindEmail);
        SigninEventTracker.trackEvent("settings_personals_email_ok");

        DialogFactory.createSimpleDialog(activity, getString(R.string.ext_94), getString(R.string.ext_96),
                getString(R.string.sure), new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {

                        // This is the same branch as in the cancel flow, but here the caller also
                        // receives the bound address under "EmailBindAccount".
                        if (fromWhere == 101) {
                            Intent intent = new Intent();
                            intent.putExtra("EmailBindAccount", bindEmail);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ActivityIntentTools.startActivityAndFinish(activity,
                                    HomeMainFragmentActivity.class);
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EmailBindActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EmailBindActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EmailBindActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EmailBindActivity.class.getName());
        super.onStop();
    }

}
