/*
 * Hosts the check-in advanced settings screen. It sets a title bar with a save button and
 * delegates content and activity results to a SignGroupSetupViewHolder created in onCreate. The
 * other lifecycle overrides wrap superclass calls with NBS tracing.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.viewholder.SignGroupSetupViewHolder;

@NBSInstrumented
public class CheckinGroupSetupActivity extends SwipeBackActivity {

    /**
     * Held as the base type; this class only calls initView, onActivityResult and onDestroy on it.
     */
    private BaseViewHolder viewHolder;

    public static void launch(Activity ctx) {
        // A plain explicit intent with no extras or flags.
        Intent it = new Intent();
        it.setClass(ctx, CheckinGroupSetupActivity.class);
        ctx.startActivity(it);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.sign_adv_set);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        // Only the save label is set here; this class attaches no handler to the right button.
        titleBar.setRightBtnText(R.string.btn_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the view holder, with no handling in the activity.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinGroupSetupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_group_setup);
        initTitleBar(this);
        viewHolder = new SignGroupSetupViewHolder(this);
        viewHolder.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinGroupSetupActivity.class.getName());
        super.onStop();
        // The view holder is torn down after super.onStop on every stop, not only when finishing.
        // onRestart and onResume do not call initView again.
        viewHolder.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinGroupSetupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinGroupSetupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinGroupSetupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinGroupSetupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
