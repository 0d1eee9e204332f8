/*
 * Forwards to the check-in activity of the same name in another package. onCreate takes the
 * incoming Intent, points it at the target class with setClass, starts it and finishes at once, so
 * this screen never shows its own content. The other overrides only add the tracing agent's
 * lifecycle and key hooks around the super calls, keeping the class a thin redirect.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 类描述：随行考勤跳转
 *
 * @描述: 随行考勤跳转
 */
@Deprecated
@NBSInstrumented
public class MobileCheckInActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileCheckInActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Reusing getIntent() carries the caller's extras, action and data across to the target,
        // because setClass changes only the component.
        Intent intent = getIntent();
        intent.setClass(this, com.galvonex.checkin.activity.MobileCheckInActivity.class);
        startActivity(intent);
        // Finishing right after startActivity drops this entry from the back stack, so pressing
        // Back in the target skips it.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileCheckInActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileCheckInActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileCheckInActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileCheckInActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileCheckInActivity.class.getName());
        super.onStop();
    }

}
