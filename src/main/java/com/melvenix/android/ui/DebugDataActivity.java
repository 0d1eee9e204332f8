/*
 * Shows a debug screen whose single text view lists fixed build values together with keys read
 * from EnvConfig, under a title bar set from a string resource. onCreate runs in order: layout,
 * action bar, view binding, then filling the text. showBuildInfo needs bindViews to have run
 * first, or dataTextView is still null. Each lifecycle override wraps its super call in
 * instrumentation calls that name this class.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.ResourceUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.config.EnvConfig;

@NBSInstrumented
public class DebugDataActivity extends SwipeBackActivity {
    private TextView dataTextView;

    private void showBuildInfo() {
        String consumerKey = EnvConfig.getConsumerKey();
        String consumerSecret = EnvConfig.getConsumerSecret();
        String shareKey = EnvConfig.getShareKey();
        String headerSignature = EnvConfig.getHeaderSignature();
        String encryptKey = EnvConfig.getEncryptKey();
        // Each entry goes on its own "Label:value" line; a null value from EnvConfig prints as
        // "null".
        dataTextView.setText("BuildTime:" + "01231501" + "\nBuildCount:" + "21885" + "\nBuildRev:" + "3fa691571c" + "\nConsumerKey:" + consumerKey + "\nConsumerSecret:" + consumerSecret + "\nShareKey:" + shareKey + "\nHeaderSignature:" + headerSignature + "\nEncryptKey:" + encryptKey);
    }

    private void bindViews() {
        this.dataTextView = (TextView) findViewById(R.id.tv_data);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.titleBar.setRightBtnStatus(4);
        this.titleBar.setTopTitle(ResourceUtils.getString(R.string.about_findbugs_148902877738892356_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns after the text
        // is filled, so the whole setup falls inside the traced span.
        NBSTraceEngine.startTracing(DebugDataActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_data);
        initActionBar(this);
        // Must precede showBuildInfo, which writes into the view this binds.
        bindViews();
        showBuildInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DebugDataActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DebugDataActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DebugDataActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DebugDataActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DebugDataActivity.class.getName());
        super.onStop();
    }
}
