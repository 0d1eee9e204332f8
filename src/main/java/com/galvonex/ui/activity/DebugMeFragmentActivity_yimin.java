/*
 * Hosts a MeFragment inside this activity's layout for debugging. onCreate inflates the layout,
 * then places a new fragment in the R.id.frame container. The other overrides add NBS tracing
 * hooks around the super calls.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.MeFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class DebugMeFragmentActivity_yimin extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DebugMeFragmentActivity_yimin.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_me_fragment_yimin);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.frame, such as one restored after
        // recreation, before adding the new instance.
        fragmentTransaction.replace(R.id.frame, new MeFragment());
        // commit schedules the transaction rather than running it immediately, so the fragment
        // attaches after onCreate returns.
        fragmentTransaction.commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Key handling keeps the default behavior and only records the key press with the NBS hook.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DebugMeFragmentActivity_yimin.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Lifecycle overrides bracket each super call with NBS begin and end hooks naming this
        // class.
        NBSAppInstrumentation.activityRestartBeginIns(DebugMeFragmentActivity_yimin.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DebugMeFragmentActivity_yimin.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DebugMeFragmentActivity_yimin.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DebugMeFragmentActivity_yimin.class.getName());
        super.onStop();
    }
}
