/*
 * Shows a static introduction page for photo check-in. onCreate sets the layout and action bar,
 * and onInitTitleBar sets the title and hides the right button. The remaining lifecycle overrides
 * only report each stage to the performance instrumentation around the base class call.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 拍照签到介绍页
 *
 */
@NBSInstrumented
public class MobilePicSignRecommand extends SwipeBackActivity {

    @Override
    protected void onInitTitleBar() {
        // Runs after the base class builds titleBar, so the title and hidden right button replace
        // its defaults.
        super.onInitTitleBar();
        titleBar.setTopTitle(R.string.checkin_pic_sign_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobilePicSignRecommand.class.getName());
        super.onRestart();
NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the layout and action bar are set,
        // so the measured span covers the whole setup.
        NBSTraceEngine.startTracing(MobilePicSignRecommand.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommand);
        initActionBar(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports each key press, then lets the base class decide how to handle it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobilePicSignRecommand.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobilePicSignRecommand.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Begin and end calls bracket super.onResume, so only the base class's resume work is
        // timed.
        NBSAppInstrumentation.activityResumeBeginIns(MobilePicSignRecommand.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobilePicSignRecommand.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
