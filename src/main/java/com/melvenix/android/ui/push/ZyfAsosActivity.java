/*
 * Debug screen with four buttons: one runs an ERP role sync, one opens the ERP role settings, one
 * calls ComponentSwitcher.showDefaultComponent, and one shows a sample update dialog. Each
 * lifecycle override wraps the superclass call with networkbench instrumentation calls.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.erp.model.ErpRoleService;
import com.galvonex.erp.ui.ErpRoleSettingActivity;
import app.launcher.ComponentSwitcher;

@NBSInstrumented
public class ZyfAsosActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it after the listeners are wired.
        NBSTraceEngine.startTracing(ZyfAsosActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyf_debug_layout);
        findViewById(R.id.erp_test1).setOnClickListener(v ->{
            ErpRoleService.syncErpRoleAndSymbol(0L);
        });
        findViewById(R.id.erp_test2).setOnClickListener(v -> {
            Intent intent = new Intent(ZyfAsosActivity.this, ErpRoleSettingActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.erp_test3).setOnClickListener(v -> {
            ComponentSwitcher.getInstance().showDefaultComponent();
        });
        findViewById(R.id.erp_test4).setOnClickListener(v -> {
            // Builds the dialog with a fixed version string and two lines of sample notes, and its
            // click listener only reads the view id. The info height is adjusted after showUpdate
            // has been called.
            UpdateDialog dialog = new UpdateDialog(ZyfAsosActivity.this
                    , R.style.updateDialogStyle
                    , (view, isRetry) -> {
                        int id = view.getId();
                    }
                    , true);
            dialog.setVersion("10.1.1");
            dialog.setUpdateInfo("君不见黄河之水天上来\n奔流到海不复回");
            dialog.showUpdate(true);
            dialog.adjustInfoHeight();
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ZyfAsosActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and resume are each bracketed by begin and end calls around super, so the
        // superclass work falls inside the measured span.
        NBSAppInstrumentation.activityRestartBeginIns(ZyfAsosActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ZyfAsosActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is notified before super.onStart and before super.onStop, while the
        // start end marker follows super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(ZyfAsosActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ZyfAsosActivity.class.getName());
        super.onStop();
    }
}
