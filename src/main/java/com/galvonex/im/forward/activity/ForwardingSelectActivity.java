/*
 * Hosts ForwardingSelectFragment in a swipe-back screen for choosing a forward target, and closes
 * itself when told to from outside. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, finishes the screen on a light-app share or share-cancel broadcast. On a finish
 * request it also shows a success toast and returns RESULT_OK. A new intent whose cmdFinish extra
 * is true closes it as well, and the lifecycle callbacks report foreground and background to
 * EContactApplication around NBS instrumentation calls.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ForwardingSelectActivity extends SwipeBackActivity {

    /**
     * The isFinishing checks keep a second broadcast from finishing or toasting again while the
     * screen is already closing.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share") || intent.getAction().equals("light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    ToastUtils2.showShortToast(ForwardingSelectActivity.this, "发送成功");
                    // The result is set before finish so the caller receives RESULT_OK; the share
                    // and cancel actions set no result.
                    ForwardingSelectActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    };

    //注册广播，接收轻应用分享结果和结束页面的通知
    private void registerShareReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("light_app_share");
        intent.addAction("light_app_share_cancel");
        intent.addAction("please_finish_yourself");
        registerReceiver(shareReceiver, intent);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        TitleBarUtils.setTopTitle(getString(R.string.select_forwarding));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing runs before super.onCreate so the trace covers the whole creation, and
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(ForwardingSelectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.group_timeline, new ForwardingSelectFragment());
        transaction.commitAllowingStateLoss();
        registerShareReceiver();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerShareReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(shareReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra defaults to false, so only an explicit true closes the screen.
            boolean finish = intent.getBooleanExtra("cmdFinish", false);
            if (finish) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reports the background state to EContactApplication, and onResume reports the
        // foreground state back.
        EContactApplication.onAppBackground();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ForwardingSelectActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public TitleBar getTitleBar() {
        return TitleBarUtils;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ForwardingSelectActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ForwardingSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ForwardingSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ForwardingSelectActivity.class.getName());
        super.onStop();
    }
}
