/*
 * Displays the company authentication state fetched from the server and lets the user act on it.
 * On create, loadAuthStatus requests the status; its callback stores authStatus and isAdmin, calls
 * updateViewState to pick one of three panels and the bottom button text, then fills a list
 * container with inflated rows. The bottom button's listener reads those same two fields at click
 * time: admins open EnterpriseAuthTypeActivity with request code 5, and non-admins notify the
 * admin. When that activity returns RESULT_OK, the containers are emptied and the status is loaded
 * again. The lifecycle overrides forward to super, bracketed by NBS trace calls.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ResourceHelper;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.emp.net.message.mcloud.CustAuthRequest;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthStatusRequest;
import app.util.PhoneCaller;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 公司认证
 *
 */
@NBSInstrumented
public class CompanyAuthenticationActivity extends SwipeBackActivity {

    /**
     * Shown only for an admin in status 2 whose response carries a non-empty suggestion, and
     * hidden otherwise.
     */
    private LinearLayout failSuggestRoot;
    private TextView failSuggestText;

    /**
     * State panels: for each status from -1 to 2, updateViewState makes exactly one of these three
     * visible.
     */
    private View startLayout;
    private View failLayout;
    private View successLayout;
    /**
     * Its text and enabled state are set by updateViewState. What a click does depends on
     * authStatus at the moment of the click.
     */
    private TextView bottomButton;
    /**
     * Row containers filled by the loadAuthStatus callback. The add methods only append rows, so a
     * reload must clear them first.
     */
    private LinearLayout privateContentLayout;
    private LinearLayout failContentLayout;
    private LinearLayout successContentLayout;
    private TextView tipText;

    /**
     * Stays 0 until the first successful response arrives. In the click switch, 0 falls to
     * default, so taps before loading do nothing.
     */
    private int authStatus;
    /**
     * Defaults to false until the server reports otherwise, so an early click is treated as a
     * non-admin click.
     */
    private boolean isAdmin;

    /**
     * Appends one text row per string. A null or empty list adds nothing, and the loop stops at
     * the first row that fails to inflate.
     */
    private void addFailItems(LinearLayout container, List<String> features) {
        if (features != null && features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                View item = inflateTextItem();
                if (item == null) {
                    return;
                }
                TextView content = (TextView) item.findViewById(R.id.tv_company_authentication_fail_content);
                content.setText(features.get(i));
                container.addView(item);
            }
        }
    }

    /**
     * A status of -1 selects the plain feature row and any other value selects the success row.
     * Callers pass -1 for statuses -1, 0 and non-admin 2, and pass 1 for status 1.
     */
    private void addFeatureItems(LinearLayout container, List<String> features, int status) {
        View item;
        if (features != null && features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                if (status == -1) {
                    item = inflateItem();
                } else {
                    item = inflateSuccessItem();
                }
                if (item == null) {
                    return;
                }
                TextView content = (TextView) item.findViewById(R.id.tv_feature);
                content.setText(features.get(i));
                container.addView(item);
            }
        }
    }

    /**
     * All three inflaters use a null parent, so each row's root layout_* attributes are not
     * applied; addView gives it the container's default params.
     */
    private View inflateSuccessItem() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.act_company_authentication_success_item, null);
    }

    private View inflateTextItem() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.act_company_authentication_textview, null);
    }

    private View inflateItem() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.act_company_authentication_item, null);
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     */
    private void initViews() {
        startLayout = findViewById(R.id.ly_authentication_start);
        failLayout = findViewById(R.id.ly_authentication_fail);
        successLayout = findViewById(R.id.ly_authentication_success);
        bottomButton = (TextView) findViewById(R.id.authentication_main_bottom);
        privateContentLayout = (LinearLayout) findViewById(R.id.ll_company_private_content);
        failContentLayout = (LinearLayout) findViewById(R.id.ll_company_fail_content);
        successContentLayout = (LinearLayout) findViewById(R.id.ll_authentication_success_content);
        failSuggestRoot = (LinearLayout) findViewById(R.id.ll_authentication_fail_suggest_root);
        failSuggestText = (TextView) findViewById(R.id.tv_company_authentication_fail_suggest);
        tipText = (TextView) findViewById(R.id.tv_show_tip);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                switch (authStatus) {
                    case -1:
                        // 未认证
                    {
                        // Request code 5 is the value onActivityResult checks before reloading the
                        // status.
                        if (isAdmin) {
                            SigninEventTracker.trackEvent("EnterpriseAuthentication_apply");
                            ActivityIntentTools.startActivityForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, 5);
                        } else {
                            SigninEventTracker.trackEvent("EnterpriseAuthentication_inform");
                            notifyAdmin();
                        }
                    }
                    break;

                    // For a non-admin in status 2, a click does nothing; that button is disabled
                    // by updateViewState anyway.
                    case 2:
                        // 认证失败
                    {
                        // 只有管理员才支持重新认证
                        if (isAdmin) {
                            SigninEventTracker.trackEvent("EnterpriseAuthentication_again");
                            ActivityIntentTools.startActivityForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, 5);
                        }
                    }
                    break;

                    // Covers status 0 (pending), status 1 (certified, with the button hidden) and
                    // the period before loading.
                    default:
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The hotline number is embedded in the tip and highlighted as a link, and tapping it
        // dials the displayed hotline value.
        String tipStr = AppHelper.getFormattedString(R.string.company_authentication_tip, AppConfig.hotline);
        SpannableString spannable = new SpannableString(tipStr);
        MessageTextUtils.setHighlightLinkText(this, tipText,
                spannable, AppConfig.hotline,
                new ClickableLinkSpan.LinkClickListener() {

                    @Override
                    public void onLinkClick(String linkText) {
                        PhoneCaller.callNumber(CompanyAuthenticationActivity.this, AppConfig.hotline);
                    }
                }, R.color.fc5);
    }

    /**
     * The isAdmin parameter shadows the field, and callers pass the field. A status outside -1 to
     * 2 leaves every view unchanged.
     */
    private void updateViewState(int status, boolean isAdmin) {
        switch (status) {
            case -1:
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                if (isAdmin) {
                    bottomButton.setText(R.string.company_authentication_apply_auth);
                } else {
                    bottomButton.setText(R.string.company_authentication_notify_admin_auth);
                }
                break;

            case 0:
                // 正在认证
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                bottomButton.setText(R.string.company_authentication_checking);
                // Disabling, unclickable and unfocusable together keep the button from reacting to
                // taps or key focus while the request is pending.
                bottomButton.setEnabled(false);
                bottomButton.setClickable(false);
                bottomButton.setFocusable(false);
                break;

            case 1:
                // 已认证
                successLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                // A certified company has nothing to apply for, so the button is removed from
                // view.
                bottomButton.setVisibility(View.GONE);
                break;

            case 2:
                // 认证失败
                successLayout.setVisibility(View.GONE);
                // Only an admin sees the failure panel. A non-admin gets the same start panel and
                // disabled button as status 0.
                if (isAdmin) {
                    startLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    bottomButton.setText(R.string.company_authentication_re_apply_auth);
                } else {
                    startLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    bottomButton.setText(R.string.company_authentication_checking);
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    bottomButton.setFocusable(false);
                }
                break;
        }
    }

    /**
     * 非管理员 通知管理员
     */
    private void notifyAdmin() {
        // Sends the sync request with type "3". No result is handled here.
        AppOperationUtil.requestSyncWithType(this, "3");
    }

    /**
     * 获取认证状态
     */
    private void loadAuthStatus() {
        // onResult casts a successful response to EnterpriseAuthStatusRequest and reads status,
        // isAdmin, features, failItems and suggest from it.
        EnterpriseAuthStatusRequest request = new EnterpriseAuthStatusRequest();
        RequestExecutor.executeAsync(this, CustAuthRequest.newStatusRequest(), request, new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    EnterpriseAuthStatusRequest request = (EnterpriseAuthStatusRequest) response;
                    // Both fields are stored before any view update, so the click listener and the
                    // displayed state come from the same response.
                    authStatus = request.status;
                    isAdmin = request.isAdmin;
                    updateViewState(authStatus, isAdmin);
                    // Statuses -1 and 0 both show the start panel, so both list their features in
                    // the private container using plain rows.
                    if (authStatus == -1 || authStatus == 0) {
                        addFeatureItems(privateContentLayout, request.features, -1);
                    } else if (authStatus == 1) {
                        // 已认证
                        addFeatureItems(successContentLayout, request.features, 1);
                    } else if (authStatus == 2) {
                        // 认证失败
                        if (isAdmin) {
                            // An admin in status 2 sees the reasons for the failure. The
                            // suggestion block shows only when suggest is non-empty.
                            addFailItems(failContentLayout, request.failItems);
                            if (StringUtils2.isEmpty(request.suggest)) {
                                failSuggestRoot.setVisibility(View.GONE);
                            } else {
                                failSuggestRoot.setVisibility(View.VISIBLE);
                                failSuggestText.setText(request.suggest);
                            }
                        } else {
                            // A non-admin in status 2 is shown the start panel, so the features go
                            // into the same container as for statuses -1 and 0.
                            addFeatureItems(privateContentLayout, request.features, -1);
                        }
                    }
                } else {
                    // If the server gives an empty error text, a generic server-error string is
                    // toasted instead.
                    String errorStr = response.getError();
                    if (TextFormatUtil.isEmpty(errorStr)) {
                        errorStr = ResourceHelper.getString(R.string.request_server_error);
                    }
                    ToastUtils2.showToastText(CompanyAuthenticationActivity.this, errorStr);
                }
            }

        });
    }

    @Override
    protected void initTopBar() {
        // Dark button style, with the back icon and empty label text.
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        titleBar.setTopTitle(R.string.company_authentication);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Back closes this screen without setting a result.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request started with code 5 triggers a reload. Other
        // results leave the screen as it is.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // 重置界面
            if (privateContentLayout != null) {
                // Without clearing, the reload would append a second copy of every row, because
                // the add methods never remove rows.
                privateContentLayout.removeAllViews();
            }
            if (failContentLayout != null) {
                failContentLayout.removeAllViews();
            }
            loadAuthStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is content view, title bar, views, then the request, so every field used by
        // the callback is already bound when the response arrives.
        NBSTraceEngine.startTracing(CompanyAuthenticationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_authentication_main);

        initTitleBar(this);
        initViews();
        loadAuthStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to the trace library, then leaves the handling and its return value
        // to super.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CompanyAuthenticationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps super with paired begin and end trace calls and adds no
        // other behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(CompanyAuthenticationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CompanyAuthenticationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the state monitor before super runs. Unlike the other
        // overrides, there is no end call after super.
        NBSApplicationStateMonitor.getInstance().activityStarted(CompanyAuthenticationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CompanyAuthenticationActivity.class.getName());
        super.onStop();
    }

}
