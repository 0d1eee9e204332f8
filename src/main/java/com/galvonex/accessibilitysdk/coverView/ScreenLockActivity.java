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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;

import app.permission.cover.CoverViewIds;
import app.permission.cover.CoverLayoutIds;
import app.permission.rom.RomHelper;

/**
 * Shows a bottom cover window over a system screen-lock settings page and opens that page, then
 * steps aside. Any exit by Home or Back sends the user to ManualStartupActivity instead.
 */
@NBSInstrumented
public class ScreenLockActivity extends BasePermissionActivity {
    private static final String TAG = ScreenLockActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager toastManager = null;
    private View coverView = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ScreenLockActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            startManualStartup(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Ignores a broadcast that has no action.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonKey);
            // Only the Home reason tears down the cover. Other reasons for closing system dialogs,
            // such as the recent-apps key, leave it shown.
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

        // A kill request wins over any extra_type. A missing or zero extra_type with no kill
        // action leaves this activity open with only its empty layout.
        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndCleanup();
        } else {
            if (type != 0) {
                // The cover is shown before the target is launched, so it is already up when the
                // settings page comes to the front.
                showCoverWindow();
                startTargetActivity();
            }
        }
    }

    /**
     * Releases the cover and listener before finish(). finishAndCleanup does the same steps with
     * finish() first; both end with the window gone and the listener removed.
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
     * coverView is cleared on both paths, so a second call does nothing. In this class
     * windowManager is never assigned, so only the toast path runs.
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
            packageName = RomHelper.getScreenLockPackageName();
            className = RomHelper.getScreenLockClassName();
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
        // A null ActivityInfo passes this check, so only a resolved, non-exported target is
        // refused.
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
     * Static so it can be called with the broadcast's Context. CLEAR_TASK with NEW_TASK replaces
     * the whole task. The kill action tells the receiving screen to tear itself down. Failures are
     * only logged.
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

    private void showCoverWindow() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // It is inflated from the application context with no parent, because it goes into a
        // floating window rather than this activity's layout.
        coverView = inflater.inflate(CoverLayoutIds.screenlock_permission_coverwindow_layout, null);
        View btn = coverView.findViewById(CoverViewIds.permission_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses the cover but keeps toastManager, so releaseWindows will later call
                // dismiss() on it again.
                toastManager.dismiss();
                coverView = null;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (toastManager != null) {
            toastManager.dismiss();
        }
        toastManager = new FloatToastManager(coverView.getContext());
        toastManager.setFocusable(false);
        // Wraps in width and fills the height, and sits at the bottom.
        toastManager.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        toastManager.setGravity(Gravity.BOTTOM, 0, 0);
        toastManager.show(coverView);
    }

    @Override
    public void onBackPressed() {
        // Back first runs the default finish, then goes to ManualStartupActivity.
        super.onBackPressed();
        startManualStartup(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ScreenLockActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Registers before handleIntent, because handleIntent may remove this listener right away
        // through cleanup.
        addReceiver(TAG, this);
        // An empty layout aligned to the bottom keeps this activity's own content blank behind the
        // cover.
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
        // setIntent keeps getIntent() in step with the request that is being handled now.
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
        NBSAppInstrumentation.activityRestartBeginIns(ScreenLockActivity.class.getName());
        super.onRestart();
        // Any return to this activity, for example after leaving the settings page, closes it and
        // removes the cover.
        finishAndCleanup();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScreenLockActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScreenLockActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScreenLockActivity.class.getName());
        super.onStop();
    }
}
