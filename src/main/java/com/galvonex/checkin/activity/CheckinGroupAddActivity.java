/*
 * Screen for creating an attendance group, offering a fixed-schedule option that opens the
 * add/modify screen and a shift option that opens a web guidance page. onCreate inflates the
 * layout, sets up the title bar and routes both buttons to onClick, which dispatches on view id.
 * Each lifecycle and input method reports to the NBS monitoring agent around its superclass call.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 新增考勤组：选择固定班制或查看排班指引
 */
@NBSInstrumented
public class CheckinGroupAddActivity extends SwipeBackActivity implements View.OnClickListener {

    public static void launch(Context from) {
        from.startActivity(new Intent(from, CheckinGroupAddActivity.class));
    }

    /**
     * super runs first, then this screen's title text, background colour and status-bar background
     * are applied.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_group_add);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole switch, so a click is reported even when the
        // id matches neither case.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_fixed:
                // Passes the "fromAdd" marker and 101 through to launchForAdd unchanged.
                CheckinGroupAddAndModifyActivity.launchForAdd(this, "fromAdd", 101);
                break;
            case R.id.btn_shift:
                // The page address is AppConfig.openEndpoint plus a fixed path, so the host
                // follows that config value.
                MessageTextUtils.openWebView(this,
                        AppConfig.openEndpoint + "/attendancelight/guidance/schedule-guidance.html", "");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so base setup counts toward creation;
        // activityCreateEndIns closes it after the listeners are attached.
        NBSTraceEngine.startTracing(CheckinGroupAddActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add);
        initTitleBar(this);
        // Both buttons share this activity as listener.
        findViewById(R.id.btn_fixed).setOnClickListener(this);
        findViewById(R.id.btn_shift).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is reported, then normal handling and its return value are kept.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinGroupAddActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinGroupAddActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinGroupAddActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported before the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinGroupAddActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinGroupAddActivity.class.getName());
        super.onStop();
    }
}
