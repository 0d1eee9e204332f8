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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;
import com.galvonex.accessibilitysdk.permissionManager.PermissionDirector;

import app.permission.cover.CoverDrawableIds;
import app.permission.cover.CoverLayoutIds;
import app.permission.cover.CoverStringIds;
import app.permission.cover.CoverViewIds;
import app.permission.rom.RomHelper;

/**
 * 通知权限操作界面
 */
@NBSInstrumented
public class NotificationActivity extends BasePermissionActivity {

    private static final String TAG = NotificationActivity.class.getCanonicalName();
    /**
     * In this class windowManager is only read and cleared, so removeCoverView relies on
     * floatToastManager to take the cover down.
     */
    private WindowManager windowManager = null;
    private FloatToastManager floatToastManager = null;
    private View coverView = null;

    /**
     * @param intent 启动的intent
     */
    private void handleIntent(Intent intent) {
        // Defaults apply when the intent or its extras are null: no action and type 0, which makes
        // the method return without doing anything.
        String action = null;
        int type = 0;
        if (null != intent && null != intent.getExtras()) {
            action = intent.getStringExtra("extra_action");
            type = intent.getIntExtra("extra_type", 0);
        }

        // The kill action takes priority over any type value and finishes the page along with its
        // cover.
        if (isActionEqual(action, "kill_guide_permission_activity_task")) { //结束当前页
            finishGuide();
            return;
        }
        // A type of 0, whether missing or explicit, shows no cover and launches nothing.
        if (0 == type) {
            return;
        }
        //开启遮盖window
        showCoverWindow();
        //启动目标Activity
        launchConfiguredActivity();
    }

    /**
     * 关闭当前的Activity
     */
    private void closeGuide() {
        // Removes the cover and listener before calling finish(). finishGuide does the same steps
        // in a different order with the same end state.
        removeCoverView();
        removeListener(TAG);
        finish();
    }

    /**
     * 结束引导
     */
    private void finishGuide() {
        finish();
        removeCoverView();
        removeListener(TAG);
    }

    /**
     * 获取配置项对应的图片资源id
     *
     * @return 图片资源id
     */
    private int getNotificationImageRes() {
        // Accepts "green" or "blue", ignoring case. Null, empty or any other value falls back to
        // guide_open.
        String notificationImageView = PermissionDirector.getInstance().getNotificationImageView();
        if (TextUtils.isEmpty(notificationImageView)) {
            return CoverDrawableIds.guide_open;
        }
        if (notificationImageView.equalsIgnoreCase("green")) {
            return CoverDrawableIds.guide_open;
        }
        if (notificationImageView.equalsIgnoreCase("blue")) {
            return CoverDrawableIds.guide_open_blue;
        }
        return CoverDrawableIds.guide_open;
    }

    /**
     * 获取引导文字
     *
     * @return 引导文字
     */
    private String getNotificationText() {
        // A configured text overrides the default. Null or empty configured text uses the bundled
        // notification cover string.
        String notificationText = PermissionDirector.getInstance().getNotificationText();
        if (TextUtils.isEmpty(notificationText)) {
            return getResources().getString(CoverStringIds.notification_permission_setting_cover);
        } else {
            return notificationText;
        }
    }

    private int getNotificationGravity() {
        // Defaults to BOTTOM. Only "top" and "center", ignoring case, change it.
        int gravity = Gravity.BOTTOM;
        String notificationGravity = PermissionDirector.getInstance().getNotificationGravity();
        if (!TextUtils.isEmpty(notificationGravity)) {
            if (notificationGravity.equalsIgnoreCase("top")) {
                gravity = Gravity.TOP;
            } else if (notificationGravity.equalsIgnoreCase("center")) {
                gravity = Gravity.CENTER;
            }
        }
        return gravity;
    }

    /**
     * 移除cover view
     */
    private void removeCoverView() {
        // Each branch nulls its own references, so calling this again does nothing.
        if (windowManager != null) {
            if (coverView != null) {
                windowManager.removeView(coverView);
                coverView = null;
            }
            windowManager = null;
        }
        if (floatToastManager != null) {
            floatToastManager.dismiss();
            floatToastManager = null;
            coverView = null;
        }
    }

    /**
     * 启动配置的Activity
     */
    private void launchConfiguredActivity() {
        // Both values stay null when the ROM has no notification entry, and startActivityByName
        // then closes the guide.
        String startClass = null;
        String startPackage = null;
        if (RomHelper.hasNotificationRom()) {
            startPackage = RomHelper.getNotificationPackageName();
            startClass = RomHelper.getNotificationClassName();
        }
        startActivityByName(startPackage, startClass);
    }

    /**
     * 使用包名和类名启动对应的Activity
     *
     * @param startPackage 即将启动的Activity的包名
     * @param startClass   即将启动的Activity的类名
     */
    private void startActivityByName(String startPackage, String startClass) {
        // With no target to open, the guide closes immediately.
        if (TextUtils.isEmpty(startPackage)
                || TextUtils.isEmpty(startClass)) {
            closeGuide();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(startPackage, startClass);
        PackageManager packageManager = getPackageManager();
        if (null == intent.resolveActivity(packageManager)) {
            closeGuide();
        }
        // Non-exported activities in another package cannot be started by this app, which is why
        // exported is checked.
        ActivityInfo aInfo = intent.resolveActivityInfo(packageManager, intent.getFlags());
        if (null != aInfo && !aInfo.exported) {
            closeGuide();
        }
        // Any launch failure closes the guide so the cover does not stay behind.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            closeGuide();
        } catch (Exception e) {
            closeGuide();
        }
    }

    /**
     * 跳转到ManualStartupActivity
     *
     * @param context context降级
     */
    public static void relaunchGuide(Context context) {
        // The extras carry the kill action. NEW_TASK and CLEAR_TASK start a fresh task whose
        // handleIntent finishes the target, which clears the guide task.
        try {
            Intent launchIntent = new Intent();
            launchIntent.putExtra("extra_action", "kill_guide_permission_activity_task");
            // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed.
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            launchIntent.setFlags(flags);
            launchIntent.setClass(context, ManualStartupActivity.class);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCoverWindow() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The view is inflated without a parent because it is added as a floating window and not
        // into this activity's layout.
        coverView = inflater.inflate(CoverLayoutIds.notification_permission_coverwindow_layout, null);
        //关闭按钮的点击事件
        View closeIcon = coverView.findViewById(CoverViewIds.permission_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Close only takes down the floating cover. The activity stays until a later close
                // path runs.
                floatToastManager.dismiss();
                coverView = null;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //icon
        ImageView imgView = (ImageView) coverView.findViewById(CoverViewIds.permission_open_icon);
        imgView.setImageResource(getNotificationImageRes());
        //text
        TextView permissionText = (TextView) coverView.findViewById(CoverViewIds.permission_text);
        permissionText.setText(getNotificationText());

        // The manager is created after the view is filled in, and i(coverView) is the last step,
        // so the cover is configured before it is handed over.
        if (floatToastManager != null) {
            floatToastManager.dismiss();
        }
        floatToastManager = new FloatToastManager(coverView.getContext());
        floatToastManager.setFocusable(false);
        floatToastManager.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        int gravity = getNotificationGravity();
        floatToastManager.setGravity(gravity, 0, 0);
        floatToastManager.show(coverView);
    }

    // 处理Home键按下事件
    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Only the home-key reason on ACTION_CLOSE_SYSTEM_DIALOGS tears down the cover; other
        // reasons are ignored.
        String action = intent.getAction();
        // Home键按下
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                removeCoverView();
                relaunchGuide(context);
            }
        }
    }

    // 处理返回键
    @Override
    public void onBackPressed() {
        // The back key finishes this page and then sends the kill intent to clear the guide task.
        super.onBackPressed();
        relaunchGuide(this);
    }

    // ------  activity 生命周期回调处理 -------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NotificationActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Registered under TAG so removeListener(TAG) on the close paths matches this entry.
        addReceiver(TAG, this);
        // An empty layout is used because all guidance is in the floating cover.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NotificationActivity.class.getName());
        // Normal apps usually do not receive KEYCODE_HOME here. The CLOSE_SYSTEM_DIALOGS handler
        // covers Home in that case.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            relaunchGuide(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() consistent with the intent that is being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NotificationActivity.class.getName());
        super.onRestart();
        // Returning to this page means the user has left the settings page, so the guide closes.
        finishGuide();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NotificationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NotificationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NotificationActivity.class.getName());
        super.onStop();
    }
}
