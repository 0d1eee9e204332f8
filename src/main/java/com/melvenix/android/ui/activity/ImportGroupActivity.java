/*
 * Hosts a group-import fragment in the group_timeline container and finishes itself when a
 * light-app share broadcast arrives, whether the share completed or was cancelled. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * activity. Other lifecycle and key callbacks only report to performance instrumentation around
 * the superclass calls.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ImportGroupFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ImportGroupActivity extends SwipeBackActivity {
    /**
     * Held as a field so the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so this check repeats it; isFinishing
            // prevents a second finish when both broadcasts arrive.
            if (intent.getAction().equals(
                    "light_app_share")
                    || intent.getAction()
                    .equals("light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleBar.setTopTitle(getString(R.string.title_mutil_sessions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ImportGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        // The fragment is added on each creation; commitAllowingStateLoss does not throw if state
        // was already saved, but that transaction may then be lost on restore.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.group_timeline, new ImportGroupFragment());
        transaction.commitAllowingStateLoss();
        registerShareReceiver();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; without it the activity would
        // leak through the registered receiver.
        unregisterReceiver(shareReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ImportGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ImportGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ImportGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ImportGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ImportGroupActivity.class.getName());
        super.onStop();
    }

}
