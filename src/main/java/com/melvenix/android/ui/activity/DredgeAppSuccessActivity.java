/*
 * Shows a success screen for a portal app and lets the user launch that app from it. onCreate
 * reads a PortalModel from the "extra_app_portal" intent extra, then runs initViews, fillTexts and
 * bindListeners in that order, because the other two use the views that initViews looks up.
 * Tapping the start button hands the same PortalModel to AppOperationUtil.openApp and closes the
 * screen, while the title bar's left button goes back instead. The remaining lifecycle overrides
 * only wrap the superclass calls with performance-tracing hooks.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * Description: 应用开通成功界面
 */
@NBSInstrumented
public class DredgeAppSuccessActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Deserialized from the "extra_app_portal" extra in onCreate. fillTexts and the start click
     * both dereference it, so the screen must be started with a PortalModel under that key.
     */
    private PortalModel portalModel;
    private String openSuccessInfo;

    private TextView startButton;
    private TextView tipText;
    private TextView tipText2;

    private void initViews() {

        startButton = (TextView) findViewById(R.id.tv_start);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText2 = (TextView) findViewById(R.id.tv_tip2);
    }

    private void bindListeners() {

        startButton.setOnClickListener(this);
    }

    private void fillTexts() {
        // The open_app_success_tip resource is used as a format string, with the portal's app name
        // as the only argument.
        tipText.setText(String.format(getResources().getString(R.string.open_app_success_tip), portalModel.getAppName()));
        tipText2.setText(R.string.open_app_success_tip2);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.ext_92);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the start button is routed to this listener. Any other id falls straight through to
        // the exit hook and does nothing.
        if (v.getId() == R.id.tv_start) {
            AppOperationUtil.openApp(this, portalModel);
            // Finishing right after openApp removes this success screen from the back stack.
            this.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it after all view
        // setup, so the traced span covers the whole creation.
        NBSTraceEngine.startTracing(DredgeAppSuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success_layout);
        initActionBar(this);

        portalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        openSuccessInfo = getIntent().getStringExtra("extra_app_open_success_info");

        initViews();
        fillTexts();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DredgeAppSuccessActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DredgeAppSuccessActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DredgeAppSuccessActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DredgeAppSuccessActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DredgeAppSuccessActivity.class.getName());
        super.onStop();
    }
}
