/*
 * Displays a status screen with its own title. When created, it sets the tv_mbs_login text to "是"
 * or "否" according to AppPrefs.isMbsLoginSuccess. The other lifecycle overrides only add tracing
 * calls around their super calls.
 */
package com.aldemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class MbsStatusActivity extends SwipeBackActivity {

    /**
     * Must run after setContentView so findViewById can find the views. The preference is read
     * once at creation, so the text does not refresh on resume.
     */
    private void showMbsStatus() {
        TextView mbsInitText = (TextView) findViewById(R.id.tv_mbs_init);

        TextView mbsLoginText = (TextView) findViewById(R.id.tv_mbs_login);
        mbsLoginText.setText(AppPrefs.isMbsLoginSuccess() ? "是" : "否");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Replaces the default title with the status-page title after the base title bar is set
        // up.
        titleBar.setTopTitle(R.string.about_findbugs_mbs_status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MbsStatusActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout is set before showMbsStatus so its text views exist when looked up.
        setContentView(R.layout.activity_mbs_status);
        initActionBar(this);
        showMbsStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Records the key press for tracing and then defers entirely to the base activity's handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MbsStatusActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MbsStatusActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MbsStatusActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MbsStatusActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MbsStatusActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
