/*
 * Hosts the lab screen: onCreate inflates act_cloud_lab and hands all view setup to a
 * LabPageController built on this activity. Each lifecycle override wraps the superclass call with
 * NetworkBench agent calls so the agent can time create, restart, resume and start, and record
 * start and stop. The controller must be created after setContentView, because its init finds its
 * views in this layout.
 */
package com.galvonex.ui.activity.lab.ui.lab;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * Lab
 *
 */
@NBSInstrumented
public class CloudLabActivity extends SwipeBackActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the timed span covers the superclass setup, and
        // activityCreateEndIns closes it only after the controller has built the page.
        NBSTraceEngine.startTracing(CloudLabActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_cloud_lab);

        LabPageController ctrl = new LabPageController(this);
        ctrl.init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudLabActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudLabActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudLabActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop go to the shared application state monitor instead of the per-activity
        // begin/end pair, and stop has no end call after super.
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudLabActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudLabActivity.class.getName());
        super.onStop();
    }

}
