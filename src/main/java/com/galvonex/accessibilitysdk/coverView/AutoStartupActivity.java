package com.galvonex.accessibilitysdk.coverView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import app.permission.rom.RomHelper;

/**
 * 负责维护自启动的权限
 */
@NBSInstrumented
public class AutoStartupActivity extends BasePermissionActivity {
    private static final String tag = AutoStartupActivity.class.getCanonicalName();

    /**
     * Same dispatch as the other guides, but without an overlay. The kill action finishes the
     * activity, and a nonzero extra_type opens the ROM's startup settings. With no extras, nothing
     * happens.
     */
    private void handleIntent(final Intent intent) {
        String action = null;
        int type = 0;
        if (intent != null && intent.getExtras() != null) {
            action = intent.getStringExtra("extra_action");
            type = intent.getIntExtra("extra_type", 0);
        }

        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndUnregister();
        } else if (type != 0) {
            startAutoStartupSettings();
        }
    }

    private void unregisterAndFinish() {
        removeListener(tag);
        finish();
    }

    private void finishAndUnregister() {
        finish();
        removeListener(tag);
    }

    private void startAutoStartupSettings() {
        String packageName = null;
        String className = null;
        // Names are only filled when RomHelper reports a known startup screen. Otherwise they stay
        // null and startComponent falls back to the manual guide.
        boolean has = RomHelper.hasStartupRom();
        if (has) {
            packageName = RomHelper.getStartupPackageName();
            className = RomHelper.getStartupClassName();
        }
        startComponent(packageName, className);
    }

    private void startComponent(String packageName, String className) {
        // If either name is missing, no screen can be targeted directly, so the user is sent to
        // ManualStartupActivity instead.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            launchManualStartup(this);
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(packageName, className);

        final PackageManager pm = getPackageManager();
        if (intent.resolveActivity(pm) == null) {
            unregisterAndFinish();
        }
        ActivityInfo activityInfo = intent.resolveActivityInfo(pm, intent.getFlags());
        if (activityInfo != null && !activityInfo.exported) {
            unregisterAndFinish();
        }

        // Any failure to start the component, not only a missing activity, closes this guide.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            unregisterAndFinish();
        } catch (Exception e) {
            unregisterAndFinish();
        }
    }

    /**
     * Static so it works with any context. NEW_TASK with CLEAR_TASK leaves ManualStartupActivity
     * alone in its task.
     */
    public static void launchManualStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(context, ManualStartupActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Of close-system-dialogs broadcasts, only the home-key reason switches to the manual
        // guide; other reasons are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                launchManualStartup(context);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        launchManualStartup(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AutoStartupActivity.class.getName());
        super.onCreate(savedInstanceState);

        addReceiver(tag, this);

        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.TOP);
        setContentView(layout);

        handleIntent(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AutoStartupActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            launchManualStartup(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AutoStartupActivity.class.getName());
        super.onRestart();

        // Returning here means the user left the settings screen, so the guide ends.
        finishAndUnregister();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AutoStartupActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AutoStartupActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AutoStartupActivity.class.getName());
        super.onStop();
    }
}
