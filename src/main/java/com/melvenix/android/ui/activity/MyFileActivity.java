/*
 * Shows the recent-files screen by handing its view setup, activity results and teardown to a
 * MyFileRecentView held as a BaseViewHolder, which is created in onCreate after the layout is set.
 * The other lifecycle overrides only report timing to the monitoring agent around their super
 * calls.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewholder.MyFileRecentView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class MyFileActivity extends SwipeBackActivity {

    /**
     * Created in onCreate; onActivityResult and onDestroy use it without a null check, so both
     * rely on onCreate having run first.
     */
    private BaseViewHolder fileHandler;

    @Override
    protected void initTopBar() {

        super.initTopBar();
        // Styles the status bar background and sets a fixed title; the right button is INVISIBLE
        // rather than GONE, so it still takes up space in the bar.
        titleBarUtils.setSystemStatusBg(this);
        titleBarUtils.setTopTitle(R.string.myfile_select_file);
        titleBarUtils.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results reach the holder; canceled and other result codes stop here after
        // the superclass has seen them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        fileHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyFileActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        initActionBar(this);
        // The holder is given this activity and initialized at once, after setContentView and
        // initActionBar have run.
        fileHandler = new MyFileRecentView(this);
        fileHandler.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder's teardown runs after the superclass's onDestroy has returned.
        fileHandler.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyFileActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyFileActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyFileActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyFileActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyFileActivity.class.getName());
        super.onStop();
    }

}
