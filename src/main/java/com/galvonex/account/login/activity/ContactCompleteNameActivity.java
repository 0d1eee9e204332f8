/*
 * Collects a display name on a screen built from a password-style layout, saves it to the server,
 * then moves on to the profile completion screen. initViews binds and relabels the views.
 * bindListeners keeps the next button enabled only while the field has text and routes its click
 * to submitName, which checks the length and then calls changeUserName. On success the name is
 * stored in the in-memory Me object and in AppPrefs, ContactPersonInfoCompleteActivity is started,
 * and this screen finishes shortly after. The back key does nothing here.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.contact.extperson.TextLengthUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;

import app.store.AppPrefs;

/**
 * 用户个人名称<br>
 *
 */
@NBSInstrumented
public class ContactCompleteNameActivity extends MelveNixFragmentActivity {

    private TextView headTextView;
    /**
     * Top decoration views, bound in initViews and passed to LoginAnimator in onCreate, so they
     * must be bound before that call.
     */
    private ImageView circleView73;
    private ImageView circleView60;
    private ImageView circleView44;
    private ImageView circleView67;
    /**
     * The layout's show-password toggle; initViews hides it because the field holds a name rather
     * than a password.
     */
    private ImageView pswVisibleIcon;
    /**
     * Holds the name the user types; initViews switches it to plain text input.
     */
    private EditText nameEdit;
    /**
     * Starts disabled and is enabled by the text watcher once the field is non-empty; its click
     * submits the name.
     */
    private Button nextButton;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. The name
     * field reuses the layout's password view, so its input type and hint are replaced here.
     */
    private void initViews() {
        headTextView = findViewById(R.id.head_tv);
        pswVisibleIcon = findViewById(R.id.psw_visiable);
        nameEdit = findViewById(R.id.password);
        nextButton = findViewById(R.id.btn_next);
        // Disabled up front because the field starts empty; afterTextChanged takes over from the
        // first edit.
        nextButton.setEnabled(false);

        pswVisibleIcon.setVisibility(View.GONE);
        headTextView.setText(AppHelper
                .getString3(R.string.contact_personinfo_complete_name));
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setHint(AppHelper.getString3(R.string.contact_personinfo_complete_input_hint));

        circleView73 = findViewById(R.id.contact_login_circle_73);
        circleView60 = findViewById(R.id.contact_login_circle_60);
        circleView44 = findViewById(R.id.contact_login_circle_44);
        circleView67 = findViewById(R.id.contact_login_circle_67);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reads the field at click time, so the submitted text is exactly what is shown,
                // without trimming.
                String userName = nameEdit.getText().toString();
                submitName(userName);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        nameEdit.addTextChangedListener(new TextWatcher() {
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
                // Net effect: the button is enabled for any length of 1 or more and disabled at 0.
                // Spaces count, so a field holding a single space enables it.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    int length = nameEdit.getText().length();
                    if (length > 0) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Rejects a name above 100 bytes, as counted by TextLengthUtils, with a short toast and sends
     * no request. A name counting 101 bytes stops here, while one counting 100 goes through; the
     * measure is bytes, not characters.
     */
    private void submitName(String userName) {
        int byteLength = TextLengthUtils.getByteLength(userName);
        if (byteLength > 100) {
            ToastUtils2.showShortToast(this, getString(R.string.contact_name_length_100));
            return;
        }
        changeUserName(userName);
    }

    /**
     * Shows a loading dialog, then submits a ChangeUserNameRequest; each callback dismisses the
     * dialog before doing anything else with the result.
     */
    private void changeUserName(final String userName) {
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showLongToast(ContactCompleteNameActivity.this, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                // Clears the UserPrefs complete-info flag, then updates the name both in memory
                // (Me) and in AppPrefs under xt_me_user_name so the two agree.
                UserPrefs.setShowCompleteInfo(false);
                LoadingDialogManager.getInstance().dismiss();
                Me.get().userName = userName;
                AppPrefs.getInstance().putString4("xt_me_user_name", userName);
                Intent intent = new Intent();
                intent.setClass(ContactCompleteNameActivity.this, ContactPersonInfoCompleteActivity.class);
                startActivity(intent);
                // finish is posted 200 ms after startActivity rather than called at once, so this
                // screen closes shortly after the next one is launched. The Handler uses the
                // looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });

        // Sends the session token pair, the environment URL from AppConfig, the new name and the
        // current user's open_eid. The callback was attached when the request was built, so it is
        // in place before submission.
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), AppConfig.envUrl, userName, Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Makes the title bar transparent and full-screen with no title and no left button, so the
     * layout's header text is the only heading.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle("");
        titleBar.getTopLeftBtn().setVisibility(View.GONE);
        titleBar.setFullScreenBar(this);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before initTitleBar and initViews look up
        // views. initViews must also fill the fields that bindListeners and the LoginAnimator
        // calls use.
        NBSTraceEngine.startTracing(ContactCompleteNameActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_pwd);
        initTitleBar(this);
        initViews();
        bindListeners();

        LoginAnimator.getInstance().animateTopCircles(circleView73, circleView60, circleView44, circleView67);
        LoginAnimator.getInstance().animateTextAndButton(headTextView, (LinearLayout) findViewById(R.id.password_layout), nextButton);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Left empty, so the back key does not close this screen; it closes only after a successful
     * submit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the monitoring agent, then falls back to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactCompleteNameActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The agent's begin and end calls bracket the super call. The same pattern repeats in
        // onResume and onStart, while onStop reports before super only.
        NBSAppInstrumentation.activityRestartBeginIns(ContactCompleteNameActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactCompleteNameActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactCompleteNameActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactCompleteNameActivity.class.getName());
        super.onStop();
    }

}
