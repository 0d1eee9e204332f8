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
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;

import app.permission.rom.RomHelper;

/**
 * Same flow as the screen-lock variant, but for the toast-window settings page and without a cover
 * window.
 */
@NBSInstrumented
public class ToastWindowActivity extends BasePermissionActivity {
    private static final String TAG = ToastWindowActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager toastManager = null;
    private View coverView = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ToastWindowActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            // Home key events, where they are delivered at all, lead to ManualStartupActivity as
            // the Home broadcast does.
            startManualStartup(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Ignores a broadcast that has no action.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                releaseWindows();
                //这里代表点击了HOME键
                startManualStartup(context);
            }
        }
    }

    //处理Intent
    private void handleIntent(Intent intent) {
        String action = null;
        int type = 0;
        if (intent != null && intent.getExtras() != null) {
            action = intent.getStringExtra("extra_action");
            type = intent.getIntExtra("extra_type", 0);
        }

        // A kill request overrides extra_type. A zero or missing type leaves the empty activity
        // open.
        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndCleanup();
        } else {
            if (type != 0) {
                startTargetActivity();
            }
        }
    }

    /**
     * Teardown runs before finish(). finishAndCleanup runs the same steps in the other order.
     */
    private void cleanupAndFinish() {
        releaseWindows();
        removeListener(TAG);
        finish();
    }

    private void finishAndCleanup() {
        finish();
        releaseWindows();
        removeListener(TAG);
    }

    /**
     * In this class no field is ever set, so this only clears nulls. It is kept so both exits
     * share one path.
     */
    private void releaseWindows() {
        // 这里要区分是系统的窗口还是toast的窗口
        if (windowManager != null) {
            // 移除view
            if (coverView != null) {
                windowManager.removeView(coverView);
                coverView = null;
            }
            // 释放资源
            windowManager = null;
        }
        if (toastManager != null) {
            toastManager.dismiss();
            toastManager = null;
            coverView = null;
        }
    }

    private void startTargetActivity() {
        String packageName = null;
        String className = null;
        // 判断是否有对应的界面
        if (RomHelper.hasNotificationRom()) {
            packageName = RomHelper.getToastWindowPackageName();
            className = RomHelper.getToastWindowClassName();
        }
        startActivityByName(packageName, className);
    }

    private void startActivityByName(String packageName, String className) {

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            cleanupAndFinish();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager manager = this.getPackageManager();
        // 判断是否解析到界面
        if (intent.resolveActivity(manager) == null) {
            cleanupAndFinish();
        }
        // 判断是否有exported属性
        ActivityInfo activityInfo = intent.resolveActivityInfo(manager, intent.getFlags());
        // Refuses only a resolved, non-exported target. A null ActivityInfo still goes on to
        // launch.
        if (activityInfo != null && !activityInfo.exported) {
            cleanupAndFinish();
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // 跳转到目标界面失败
            cleanupAndFinish();
        } catch (Exception e) {
            cleanupAndFinish();
        }
    }

    /**
     * Replaces the task with ManualStartupActivity and carries the kill action. Launch failures
     * are only logged.
     */
    public static void startManualStartup(Context from) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(from, ManualStartupActivity.class);
            from.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startManualStartup(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ToastWindowActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Registers before handleIntent, which may remove it again during cleanup.
        addReceiver(TAG, this);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM);
        setContentView(layout);
        handleIntent(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 进来时候直接跳转，执行后finish本页面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest request.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ToastWindowActivity.class.getName());
        super.onRestart();
        // Returning here means the settings page was left, so this activity closes.
        finishAndCleanup();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ToastWindowActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ToastWindowActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ToastWindowActivity.class.getName());
        super.onStop();
    }
}
