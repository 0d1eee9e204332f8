/*
 * Hosts the check-in group management screen. It sets up the title bar, builds a
 * SignGroupManageViewHolder in onCreate, and hands that holder result callbacks and tip display. A
 * launch-time boolean extra decides whether the setup tip is shown once when the window attaches,
 * and every resume hides it. The other lifecycle overrides only wrap superclass calls with NBS
 * tracing, and the decor view is exposed for anchoring popups.
 */
package com.galvonex.checkin.activity;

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
import com.galvonex.checkin.viewholder.SignGroupManageViewHolder;

@NBSInstrumented
public class CheckinGroupManageActivity extends SwipeBackActivity {

    private SignGroupManageViewHolder viewHolder;

    /**
     * If an instance is already in the task, the activities above it are cleared rather than
     * another copy being stacked on top. showTips travels in the intent and is consumed by
     * onAttachedToWindow.
     */
    public static void launch(Activity ctx, boolean showTips) {
        Intent intent = new Intent(ctx, CheckinGroupManageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showTips", showTips);
        ctx.startActivity(intent);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.sign_group_manage);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is routed to the view holder, and the activity handles none
        // itself. viewHolder exists only after onCreate.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    // 引导提示只显示一次，显示后清除标记
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getIntent().getBooleanExtra("showTips", false)) {
            // Writing false into the activity's own intent means later reads of getIntent, such as
            // on a second attach, take the dismiss branch.
            getIntent().putExtra("showTips", false);
            viewHolder.showSetupTip();
        } else {
            viewHolder.dismissTip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including layout inflation
        // and view holder setup, is timed until activityCreateEndIns.
        NBSTraceEngine.startTracing(CheckinGroupManageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_manage);
        initTitleBar(this);
        viewHolder = new SignGroupManageViewHolder(this);
        viewHolder.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinGroupManageActivity.class.getName());
        super.onResume();
        // Android attaches the window after the first onResume, so on first launch this dismissal
        // runs before onAttachedToWindow can show the tip. On later resumes it hides any tip still
        // up.
        viewHolder.dismissTip();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinGroupManageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinGroupManageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinGroupManageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinGroupManageActivity.class.getName());
        super.onStop();
    }

    /**
     * The window's root view, which anchors the tip popups of the group list.
     */
    public android.view.View getRootView() {
        return getWindow().getDecorView();
    }
}
