/*
 * Hosts the colleague directory. It sets the act_contact layout, extends that layout under a
 * transparent status bar, and places an AldemexFellowFragment in the container on first creation.
 * The remaining overrides wrap the superclass lifecycle and key handling in NBS instrumentation
 * calls without changing what those methods return or do.
 */
package com.aldemex.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AldemexFellowFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 同事录入口
 */
@NBSInstrumented
public class ColleaguesActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        setupStatusBar();
        // commitAllowingStateLoss avoids a crash if state was already saved. A fresh onCreate adds a
        // new AldemexFellowFragment to the container; a restored one keeps the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl, new AldemexFellowFragment()).commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        // The key is only recorded; whether it is consumed is left to the superclass.
        return super.onKeyDown(keyCode,event);
    }
    /**
     * 布局延伸到状态栏，并设置状态栏透明
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the current flags and ORs in LAYOUT_FULLSCREEN so that flags set elsewhere are
            // kept; below API 23 (M) the layout is not extended under the status bar.
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The transparent colour is applied on every API level, unlike the flag above.
        ActivityHelper.setStatusBarColorResWithMode(ColleaguesActivity.this, R.color.transparent, false);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook brackets the superclass call with begin and end instrumentation
        // markers, so the measured span covers only the work done in super.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
