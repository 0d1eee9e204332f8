/*
 * Shows the settings page for one lab entry. Callers use start, which puts the LabEntry in the
 * intent under template_param. onCreate inflates act_lab_setting_template, and loadEntry then
 * reads the entry back and hands it to a TemplateViewHelper that fills the views. The other
 * overrides only wrap the superclass lifecycle calls with NetworkBench agent timing calls.
 */
package com.galvonex.ui.activity.lab.ui.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.lab.ui.adapter.LabEntry;

/**
 * Lab实验开关的通用页面
 */
@NBSInstrumented
public class TemplateActivity extends SwipeBackActivity {

    /**
     * The extra key must match the one start writes. If the extra is missing, no helper is
     * created, so the layout stays unfilled and no click handlers are attached.
     */
    private void loadEntry() {
        Intent intent = getIntent();
        LabEntry entry = (LabEntry) intent.getSerializableExtra("template_param");
        if (entry != null) {
            new TemplateViewHelper(this, entry).show();
        }
    }

    /**
     * Takes an Activity so that startActivity launches in the caller's task without needing
     * FLAG_ACTIVITY_NEW_TASK. The entry goes in as an extra that loadEntry reads back with
     * getSerializableExtra.
     */
    public static void start(Activity context, LabEntry entry) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("template_param", entry);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TemplateActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lab_setting_template);
        // loadEntry runs after setContentView because the helper finds every view it fills in this
        // layout.
        loadEntry();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TemplateActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TemplateActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TemplateActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TemplateActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TemplateActivity.class.getName());
        super.onStop();
    }

}
