/*
 * Provides a screen with one button that starts a timed remote fetch through WebAppManager and
 * logs each stage the listener reports: start, error, network setup and availability. The
 * lifecycle overrides only wrap the superclass calls with NBS instrumentation hooks. Each
 * begin/enter hook runs before the super call and each end/exit hook after it, so the measured
 * span covers the framework work. onCreate wires the button to this activity as its click listener
 * and looks up the text label the callbacks read.
 */
package com.galvonex.download;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.domain.H5PackageInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

@NBSInstrumented
public class DownloadTestActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView workbarText;

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btn_download_homepage_workbar) {
            // Passes a fixed identifier string and a timeout-style long of 10 to the fetch. The
            // listener only logs and reads the label's current text, without changing any view.
            WebAppManager.getInstance().fetchRemoteTimed("101091520", 10L, new SetupListener() {
                @Override
                public void onStart(String packageInfo) {
                    Logger.saveLog("freeload workbench: init:" + packageInfo);
                    String hasText = workbarText.getText() + "";
                }

                @Override
                public void onError(int errorType, String errorInfo, AppItem dataItem) {
                    Logger.saveLog("freeload workbench: error");
                    String hasText = workbarText.getText() + "";
                }

                @Override
                public void onFromNet(String firstUrl, H5PackageInfo packageInfo) {
                    Logger.saveLog("freeload workbench: setup:" + firstUrl);
                }

                @Override
                public void onAvailable(AppItem dataItem) {
                    // dataItem is dereferenced directly here, so this callback expects a non-null
                    // item.
                    Logger.saveLog("freeload workbench: dataItem:" + dataItem.getZipPath());
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the trace also covers the superclass's
        // creation work.
        NBSTraceEngine.startTracing(DownloadTestActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);
        // The action bar is initialised first, and titleBar is configured only after that call.
        initActionBar(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(AppHelper.getString(R.string.about_findbugs_download_title_text));
        titleBar.setPopUpBtnStatus(View.GONE);
        ((Button) findViewById(R.id.btn_download_homepage_workbar)).setOnClickListener(this);
        // Assigned during onCreate, before any click can reach onClick, so the callbacks find the
        // label set.
        workbarText = (TextView) findViewById(R.id.tv_download_homepage_workbar);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DownloadTestActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DownloadTestActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DownloadTestActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DownloadTestActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DownloadTestActivity.class.getName());
        super.onStop();
    }

}
