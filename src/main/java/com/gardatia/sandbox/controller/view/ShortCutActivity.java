/*
 * Reads a package name from the "launcher_app" extra of a SHORTCUT action intent, passes it to
 * ShortcutLauncher, and then closes itself. The finally block in onCreate finishes the activity on
 * every path, whatever the action or outcome. The other lifecycle methods only wrap the superclass
 * calls with instrumentation.
 */
package com.gardatia.sandbox.controller.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.gardatia.sandbox.controller.utility.ShortcutLauncher;

@NBSInstrumented
public class ShortCutActivity extends SandboxBaseActivity {
    private static final String TAG = ShortCutActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShortCutActivity.class.getName());
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Intent intent = getIntent();

            // Other actions return at once, but the finally block still finishes the activity.
            if (!"com.gardatia.sandbox.action.SHORTCUT".equals(intent.getAction())) {
                return;
            }

            // An intent without extras makes getString throw; the exception is printed and the
            // activity still closes.
            final Bundle args = intent.getExtras();
            String pack = args.getString("launcher_app");
            // A missing or empty name launches nothing.
            if (!TextUtils.isEmpty(pack)) {
                ShortcutLauncher.launch(this, pack);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Finishing here covers every path, including the early return and exceptions, so the
            // activity never shows any content of its own.
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShortCutActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShortCutActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShortCutActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShortCutActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShortCutActivity.class.getName());
        super.onStop();
    }
}
