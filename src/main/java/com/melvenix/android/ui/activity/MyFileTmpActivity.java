/*
 * Offers two ways to open files. One button opens a light app through LightAppNavigator using a
 * fixed app id, and the other starts MyFileActivity with extras. The activity is itself the click
 * listener for both text views, which are wired up in onCreate. It closes itself in either case:
 * at once for the file screen, and one second later for the light app. The other lifecycle
 * overrides only report to the monitoring agent.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class MyFileTmpActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView yunpanView, myFileView;

    /**
     * Created when the activity is constructed, so it posts to the looper of the thread that built
     * the activity.
     */
    private Handler handler = new Handler();

    /**
     * Finishes one second after being called; the posted runnable keeps a reference to this
     * activity until it runs.
     */
    private void finishDelayed() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MyFileTmpActivity.this.finish();
            }

        }, 1000);
    }

    @Override
    protected void initTopBar() {

        super.initTopBar();
        // Colors the title bar with file_common before the status bar background and the title are
        // set.
        titleBarUtils.setTitleBgColorAndStyle(R.color.file_common, false, true);
        titleBarUtils.setSystemStatusBg(this);
        titleBarUtils.setTopTitle(R.string.myfile);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_use_qy_yp:
                // A menu object is built on the spot, holding the localized name and a fixed app
                // id, only to tell the navigator what to open.
                XtMenu menu = new XtMenu();
                menu.setName(getResources().getString(R.string.myfile_yunpan));
                menu.setAppid("101091498");
                LightAppNavigator.openMenuItem(this, menu);
                // The chooser stays open for one second after the light app is asked to open,
                // instead of closing at once as the other branch does.
                finishDelayed();
                break;
            case R.id.tv_use_myfile:
                // finish only schedules the close, so starting the next activity from this context
                // on the following lines still works.
                finish();
                intent = new Intent(this, MyFileActivity.class);
                intent.putExtra("titleName", getResources().getString(R.string.myfile));
                intent.putExtra("fromApplication", true);
                startActivity(intent);
                SigninEventTracker.trackEvent("app_myfile");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyFileTmpActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile_tmp);
        initActionBar(this);
        yunpanView = (TextView) findViewById(R.id.tv_use_qy_yp);
        myFileView = (TextView) findViewById(R.id.tv_use_myfile);
        // Both views share this activity as their listener; onClick tells them apart by view id,
        // and any other id does nothing.
        yunpanView.setOnClickListener(this);
        myFileView.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyFileTmpActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyFileTmpActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyFileTmpActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyFileTmpActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyFileTmpActivity.class.getName());
        super.onStop();
    }

}
