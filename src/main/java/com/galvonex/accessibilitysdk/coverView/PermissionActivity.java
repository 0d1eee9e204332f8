package com.galvonex.accessibilitysdk.coverView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galvonex.accessibilitysdk.accessibility.AutoPermissionOpener;
import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.coverViewManager.ProgressWheel;

import app.permission.cover.AnimResources;
import app.permission.cover.CoverLayoutIds;
import app.permission.cover.CoverViewIds;
import app.permission.cover.dispatch.EventFinishListener;
import app.permission.rom.RomHelper;

/**
 * Drives the automated permission flow. It launches the target settings page, polls task state on
 * a Handler, and relaunches itself with its controls visible when the tasks end or time out.
 */
@NBSInstrumented
public class PermissionActivity extends BasePermissionActivity implements EventFinishListener {

    private static final String TAG = PermissionActivity.class.getCanonicalName();
    private AutoPermissionOpener autoPermissionOpener = null;
    /**
     * All delays are in milliseconds. enableDelay is 2 s before the cover window hides,
     * restartDelay is 0.5 s before a relaunch or retry, wheelTimeout is 20 s as an overall limit,
     * and checkDelay is 4 s between state checks.
     */
    private long enableDelay = 2000;
    private long restartDelay = 500;
    private long wheelTimeout = 20000;
    private long checkDelay = 4000;

    private ImageView finishIcon = null;
    private TextView permissionText = null;
    private RelativeLayout finishButtonLayout = null;
    private ProgressWheel progressWheel = null;
    /**
     * Message 1 is the overall timeout and message 2 is a periodic check. scheduleRestart removes
     * both, so neither fires after a restart has been scheduled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scheduleRestart();
                    break;
                case 2:
                    handleCheckResult();
                    break;
                default:
                    break;
            }
        }
    };

    public static void restartPermissionActivity(Context context) {
        try {
            Intent launchIntent = new Intent();
            // Uses CLEAR_TOP without NEW_TASK, so it expects a context that can start activities
            // in the current task. The restart action only makes the controls visible.
            launchIntent.putExtra("extra_action", "restart_permission_activity");
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
            launchIntent.setFlags(flags);
            launchIntent.setClass(context, PermissionActivity.class);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化自动化辅助类
    private void initAutoPermissionOpener() {
        // Created only once per activity instance. closeActivity sets it back to null so a later
        // flow creates a new one.
        if (autoPermissionOpener == null) {
            autoPermissionOpener = new AutoPermissionOpener(this);
            autoPermissionOpener.k();
        }
    }

    //重置权限活动蒙板的弹出
    private void resetPermissionState() {
        CoverWindow.show();
    }

    //显示界面的控件
    private void showPermissionViews() {
        // The views are null before bindViews runs, so all four are checked to avoid an NPE on an
        // early intent.
        if (null != permissionText && null != finishButtonLayout && null != progressWheel && null != finishIcon) {
            permissionText.setVisibility(View.VISIBLE);
            finishButtonLayout.setVisibility(View.VISIBLE);
            finishIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    //开始任务操作
    private void startAccessibilityTask() {
        AccessibilityDirector.getInstance().startTopAccessibilityTask();
    }

    //结束操作
    private void stopAccessibilityTask() {
        AccessibilityDirector.getInstance().stopTopAccessibilityTask();
    }

    private void handleIntent(Intent intent) {
        String action = null;
        boolean isDebug = false;
        int type = 0;
        if (null != intent && null != intent.getExtras()) {
            action = intent.getStringExtra("extra_action");
            isDebug = intent.getBooleanExtra("extra_debug", false);
            type = intent.getIntExtra("extra_type", 0);
        }

        // Checked in this order: kill, then restart, then type 4. Each of these returns before the
        // automated flow starts.
        if (isActionEqual(action, "kill_guide_permission_activity_task")) { //结束当前页
            closeActivity();
            return;
        } else if (isActionEqual(action, "restart_permission_activity")) { //显示界面的控件
            showPermissionViews();
            return;
        } else if (4 == type) {
            return;
        }

        // Without an accessibility config for this ROM nothing can be automated, so the manual
        // controls are shown at once.
        if (!RomHelper.hasAccessibilityRomConfig()) {
            showPermissionViews();
        } else {
            // In debug mode the cover is not reset to visible, so the target screen stays in view.
            if (!isDebug) {
                //重置权限蒙板弹出
                resetPermissionState();
            }
            //定时检查任务状态，并设置总超时
            scheduleCheckMessage();
            scheduleWheelTimeout();
            //启动权限设置流程
            startPermissionFlow();
        }
    }

    private void removeAccessibilityTask() {
        AccessibilityDirector.getInstance().delTopAccessibilityTask();
    }

    /**
     * 停止当前任务，延时后重新启动本Activity
     */
    private void scheduleRestart() {
        // Cancels both pending checks first so the restart cannot run more than once and a late
        // check cannot retry after it.
        handler.removeMessages(1);
        handler.removeMessages(2);
        stopAccessibilityTask();
        removeReceiver(TAG);
        // The cover hides after 2 s, and the relaunch comes 0.5 s after this call, so the cover is
        // still up when the activity returns.
        setHelperTimeout(enableDelay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPermissionActivity(PermissionActivity.this);
            }
        }, restartDelay);
    }

    private void closeActivity() {
        // The listener and receiver are removed before finish() so no event calls back into a
        // finishing activity.
        removeListener(TAG);
        removeReceiver(TAG);
        setHelperTimeout(enableDelay);
        if (null != autoPermissionOpener) {
            autoPermissionOpener.m();
            autoPermissionOpener = null;
        }
        finish();
        // The slide animation must be set right after finish() to take effect.
        overridePendingTransition(AnimResources.in_from_left, AnimResources.out_to_right);
    }

    //判断是否还有辅助任务
    private boolean hasAccessibilityTask() {
        return AccessibilityDirector.getInstance().hasAccessibilityTask();
    }

    private void cancelHelperTask() {
        CoverWindow.hide();
    }

    private void setHelperTimeout(long timeout) {
        CoverWindow.hideDelayed(timeout);
    }

    /**
     * All controls start GONE. They become visible only through showPermissionViews, on restart or
     * when there is no ROM config.
     */
    private void bindViews() {
        permissionText = (TextView) findViewById(CoverViewIds.permission_text);
        permissionText.setVisibility(View.GONE);

        finishButtonLayout = (RelativeLayout) findViewById(CoverViewIds.permisson_btn_finish);
        finishButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startKillGuide(PermissionActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        finishButtonLayout.setVisibility(View.GONE);

        finishIcon = (ImageView) findViewById(CoverViewIds.permission_wheel_finish);
        finishIcon.setVisibility(View.GONE);

        progressWheel = (ProgressWheel) findViewById(CoverViewIds.permission_wheel_img);
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * 初始化AutoPermissionOpener，开始辅助任务，并启动目标Activity。
     */
    private void startPermissionFlow() {
        initAutoPermissionOpener();
        startAccessibilityTask();
        launchAccessibilityTarget();
    }

    /**
     * 延时后重新开始任务并启动目标Activity
     */
    private void retryStartTask() {
        // The 0.5 s delay gives the removed task time to clear before the next one starts and the
        // target is relaunched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAccessibilityTask();
                launchAccessibilityTarget();
            }
        }, restartDelay);
    }

    private void launchAccessibilityTarget() {
        String packageName = AccessibilityDirector.getInstance().getIntentPackageName();
        String activityName = AccessibilityDirector.getInstance().getIntentActivityName();
        launchTargetActivity(packageName, activityName);
    }

    /**
     * 启动权限设置界面
     *
     * @param packageName 启动包名
     * @param activityName 启动类名
     */
    private void launchTargetActivity(String packageName, String activityName) {
        // Silently does nothing if the target is missing, unresolvable or not exported. Recovery
        // is left to the check and timeout messages.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setClassName(packageName, activityName);
        PackageManager packageManager = getPackageManager();
        if (null == mIntent.resolveActivity(packageManager)) {
            return;
        }
        ActivityInfo aInfo = mIntent.resolveActivityInfo(packageManager, mIntent.getFlags());
        if (null != aInfo && !aInfo.exported) {
            return;
        }
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    //结束引导页
    public static void startKillGuide(Context context) {
        try {
            Intent launchIntent = new Intent();
            launchIntent.putExtra("extra_action", "kill_guide_permission_activity_task");
            // CLEAR_TOP brings the existing instance forward, where onNewIntent handles the kill
            // action and closes it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setClass(context, PermissionActivity.class);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleWheelTimeout() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessageDelayed(msg, wheelTimeout);
    }

    private void scheduleCheckMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessageDelayed(msg, checkDelay);
    }

    private void handleCheckResult() {
        // The top task is removed first. If more tasks remain, polling goes on and the next one is
        // retried; otherwise the flow ends and the activity restarts.
        removeAccessibilityTask();
        if (hasAccessibilityTask()) {
            // Removes any queued check before queueing a new one, so onEventFinish and the timer
            // cannot build up parallel polling loops.
            handler.removeMessages(2);
            scheduleCheckMessage();
            retryStartTask();
        } else {
            //重新启动本Activity
            scheduleRestart();
        }
    }


    /**************************activity的生命周期处理操作********************/

    /**
     * 处理Home键按下事件
     */
    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Any system-dialog close, not just Home, hides the cover and ends the guide.
        cancelHelperTask();
        startKillGuide(context);
    }

    /**
     * 处理返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelHelperTask();
        startKillGuide(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PermissionActivity.class.getName());
        super.onCreate(savedInstanceState);
        addReceiver(TAG, this); //注册广播接收器
        addListener(TAG, this); //注册事件结束监听
        // requestWindowFeature must run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
        setContentView(CoverLayoutIds.normal_permission_layout);
        bindViews();
        handleIntent(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 辅助事件结束时检查任务状态
     */
    @Override
    public void onEventFinish() {
        // Shares the same path as the periodic check, so an event finish moves the flow forward
        // without waiting up to 4 s.
        handleCheckResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PermissionActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            cancelHelperTask();
            startKillGuide(this);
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
        NBSAppInstrumentation.activityRestartBeginIns(PermissionActivity.class.getName());
        super.onRestart();
        // Coming back from a stopped state ends the flow. Navigation inside the flow goes through
        // onNewIntent instead, because of CLEAR_TOP.
        closeActivity();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PermissionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PermissionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PermissionActivity.class.getName());
        super.onStop();
    }
}
