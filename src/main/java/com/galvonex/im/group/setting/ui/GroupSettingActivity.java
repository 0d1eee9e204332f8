/*
 * Hosts the group settings screen and hands almost all of its work to a GroupSettingPresenter
 * created in onCreate. A plain finish() does not close the screen: it calls
 * presenter.onSelectResult(null), and only finishWithResult sets RESULT_OK and really finishes. A
 * broadcast with the "light_app_share" action and an Otto GroupHolder event also end up in the
 * presenter, through finish() and presenter.onStart. The presenter's onResume runs once at
 * creation and its onPause at destruction, not on every resume or pause. The lifecycle overrides
 * are wrapped in NBS instrumentation calls.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.data.GroupHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.StatusBarStyler;

import com.squareup.otto.Subscribe;

@NBSInstrumented
public class GroupSettingActivity extends SwipeBackActivity {
    /**
     * Null until onCreate, so any call that reaches the presenter before then would fail.
     */
    private GroupSettingPresenter presenter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity instance.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_501);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTitlebarBackground(Color.WHITE);
    }

    @Override
    public void finish() {
        // Back navigation and the share broadcast both arrive here, so every close except
        // finishWithResult goes through the presenter with a null selection.
        presenter.onSelectResult(null);
    }

    /**
     * The result is set before super.finish so the calling activity receives RESULT_OK and the
     * given intent.
     */
    public void finishWithResult(Intent intent){
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded unchanged to the presenter, which decides by
        // requestCode what to do.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // the method.
        NBSTraceEngine.startTracing(GroupSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);
        initActionBar(this);
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        // Makes the status bar transparent with dark icons so the white title bar shows through.
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.apply(this);
        // The presenter must exist before registerShareReceiver and openGroupNameModify, and before any
        // finish or result callback reaches it.
        presenter = new GroupSettingPresenter(this);
        // Called once here rather than in the activity's onResume, and paired with
        // presenter.onPause in onDestroy.
        presenter.onResume();
        registerShareReceiver();
        // When started with the boolean extra "IsSetName" set to true, the group name editor opens
        // straight away.
        if (getIntent().getBooleanExtra("IsSetName", false)) {
            presenter.openGroupNameModify();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")) {
                // The isFinishing check stops a repeated broadcast from calling finish again while
                // the activity is already closing.
                if (!GroupSettingActivity.this.isFinishing()) {
                    GroupSettingActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was registered in onCreate.
        unregisterReceiver(shareReceiver);
        presenter.onPause();
    }

    @Subscribe
    public void refreshUIWhenGroupChange(GroupHolder groupHolder){
        // Calls presenter.onStart again for each GroupHolder event, so that method also serves as
        // the refresh of the screen after a group change.
        presenter.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Each lifecycle override calls super between the NBS begin and end hooks so the monitor
        // can time it.
        NBSAppInstrumentation.activityRestartBeginIns(GroupSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupSettingActivity.class.getName());
        super.onStop();
    }
}
