/*
 * Meeting screen built on the Zoom SDK's MeetingActivity. It wraps the lifecycle callbacks in NBS
 * tracing calls, makes the meeting number in the title bar open a meeting info bottom sheet, and
 * clears the activity held by VVHelp when destroyed. onCreate must run before updateTitleBar,
 * because updateTitleBar uses the text view found there.
 */
package com.aldemex.vvsdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.aldemex.vvsdk.R;
import com.aldemex.vvsdk.help.VVHelp;
import com.aldemex.vvsdk.ui.InMeetingInfoBottomSheet;

import us.zoom.sdk.MeetingActivity;

/**
 * 会议界面，SDK交互界面
 */
@NBSInstrumented
public class InMeetingActivity extends MeetingActivity
{
    public NBSTraceUnit _nbs_trace;
    private View mConfView;
    private TextView mTxtMeetingNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(InMeetingActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The lookups follow super.onCreate because findViewById only sees views already in the
        // window; the number view is searched for inside confView.
        mConfView = findViewById(R.id.confView);
        mTxtMeetingNumber = mConfView.findViewById(R.id.txtMeetingNumber);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared after super.onDestroy so that VVHelp no longer holds this finished activity.
        VVHelp.instance().setActivity(null);
    }

    @Override
    public void updateTitleBar()
    {
        // This override leaves the title bar's look alone and only attaches the click handler;
        // each call replaces the previous listener.
        mTxtMeetingNumber.setOnClickListener((v) -> InMeetingInfoBottomSheet.show(getSupportFragmentManager()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, InMeetingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override puts its super call between NBS begin and end calls, so the
        // timing covers the base class's work.
        NBSAppInstrumentation.activityRestartBeginIns(InMeetingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(InMeetingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(InMeetingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(InMeetingActivity.class.getName());
        super.onStop();
    }
}
