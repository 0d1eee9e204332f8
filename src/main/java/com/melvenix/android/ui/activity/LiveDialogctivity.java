/*
 * Hosts a single simple dialog whose title, content, and button text come from the KEY_TITLE,
 * KEY_CONTENT, and KEY_CLICKBTNSTRING extras. Pressing the dialog button finishes the activity.
 * The other lifecycle overrides only report to the NBS instrumentation around the super calls.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.KDBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;

@NBSInstrumented
public class LiveDialogctivity extends KDBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LiveDialogctivity.class.getName());
        super.onCreate(savedInstanceState);
        // The act_dialog layout is set before the dialog is created on top of it.
        setContentView(R.layout.act_dialog);
        // A missing extra is passed on as null.
        DialogFactory.createSimpleDialog(this,
                getIntent().getStringExtra("KEY_TITLE"),
                getIntent().getStringExtra("KEY_CONTENT"),
                getIntent().getStringExtra("KEY_CLICKBTNSTRING"),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        // Finishing here closes the host activity together with the dialog, so the
                        // empty layout does not stay on screen.
                        finish();
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,LiveDialogctivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LiveDialogctivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LiveDialogctivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LiveDialogctivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the state monitor before calling super.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LiveDialogctivity.class.getName());
        super.onStop();
    }
}
