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

/**
 * 负责维护当前应用日历的权限
 */
@NBSInstrumented
public class CalendarActivity extends BasePermissionActivity {
    private static final String tag = CalendarActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager toastManager = null;

    private View coverView = null;

    /**
     * A kill action finishes the activity. A nonzero extra_type shows the cover and then opens the
     * calendar permission screen. With no extras, nothing happens.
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
            // The cover goes up first so it floats over the settings screen launched next.
            showCoverWindow();
            startSettingsComponent();
        }
    }

    private void unregisterAndFinish() {
        removeCoverViews();
        removeListener(tag);
        finish();
    }

    /**
     * finish() only schedules teardown, so overlays and the listener are still cleared in this
     * call.
     */
    private void finishAndUnregister() {
        finish();
        removeCoverViews();
        removeListener(tag);
    }

    /**
     * An empty value or "green" gives guide_open, and "blue" gives guide_open_blue. Any other
     * value keeps the default guide_open.
     */
    private int getIconResource() {
        int icon = CoverDrawableIds.guide_open;
        String color = PermissionDirector.getInstance().getCalendarImageView();
        if (TextUtils.isEmpty(color)) {
            icon = CoverDrawableIds.guide_open;
        } else if (color.equalsIgnoreCase("green")) {
            icon = CoverDrawableIds.guide_open;
        } else if (color.equalsIgnoreCase("blue")) {
            icon= CoverDrawableIds.guide_open_blue;
        }
        return icon;
    }

    /**
     * Falls back to the startup cover string when no calendar text is configured.
     */
    private String getDisplayText() {
        String text = PermissionDirector.getInstance().getCalendarText();
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(CoverStringIds.startup_permission_setting_cover);
        }
        return text;
    }

    /**
     * An empty or unrecognized value stays at BOTTOM. Only "top" and "center" change it, ignoring
     * case.
     */
    private int getGravity() {
        int gravity = Gravity.BOTTOM;
        String type = PermissionDirector.getInstance().getCalendarGravity();
        if (TextUtils.isEmpty(type)) {
            gravity = Gravity.BOTTOM;
        } else if (type.equalsIgnoreCase("top")) {
            gravity = Gravity.TOP;
        } else if (type.equalsIgnoreCase("center")) {
            gravity = Gravity.CENTER;
        }
        return gravity;
    }

    /**
     * Can be called repeatedly because each branch checks for null and clears its field. Both
     * paths null coverView.
     */
    private void removeCoverViews() {

        if (windowManager != null) {
            if (coverView != null) {
                windowManager.removeView(coverView);
                coverView = null;
            }
            windowManager = null;
        }
        if (toastManager != null) {
            toastManager.dismiss();
            toastManager = null;
            coverView = null;
        }
    }

    private void startSettingsComponent() {
        String packageName = null;
        String className = null;
        // 7: calendar permission rom config
        boolean has = PermissionDirector.getInstance().hasPermissionRomConfig(7);
        if (has) {
            packageName = PermissionDirector.getInstance().getCalendarPackageName();
            className = PermissionDirector.getInstance().getCalendarClassName();

        }
        startComponent(packageName, className);
    }

    private void startComponent(String packageName, String className) {
        // Unlike the startup guide, missing names simply end this guide, with no manual fallback.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            unregisterAndFinish();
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

        // Any exception from starting the component closes the guide.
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
     * Static so it works from any context. NEW_TASK with CLEAR_TASK restarts this class in a fresh
     * task carrying the kill action, which finishes it at once in handleIntent.
     */
    public static void sendKillGuideIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(context, CalendarActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCoverWindow() {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent because FloatToastManager shows it in its own window.
        coverView = inflater.inflate(CoverLayoutIds.startup_permission_coverwindow_layout, null);
        View view = coverView.findViewById(CoverViewIds.permission_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // toastManager stays set, so a later removeCoverViews still dismisses it.
                toastManager.dismiss();
                coverView = null;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Icon and text come from the PermissionDirector configuration, with the defaults
        // described above.
        ImageView openIcon = (ImageView) coverView.findViewById(CoverViewIds.permission_open_icon);
        int iconId = getIconResource();
        openIcon.setImageResource(iconId);
        TextView textView = (TextView) coverView.findViewById(CoverViewIds.permission_text);
        String text = getDisplayText();
        textView.setText(text);

        if (toastManager != null) {
            toastManager.dismiss();
        }
        toastManager = new FloatToastManager(coverView.getContext());
        toastManager.setFocusable(false);
        toastManager.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Placement comes from configuration: BOTTOM unless "top" or "center" is set.
        int gravity = getGravity();
        toastManager.setGravity(gravity, 0, 0);
        toastManager.show(coverView);
    }

    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Only the home-key reason removes the cover and kills the guide; other close reasons
        // leave it open.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                removeCoverViews();
                sendKillGuideIntent(context);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendKillGuideIntent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CalendarActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Registered under tag so CoverManager delivers system-dialog events; finishAndUnregister
        // removes it.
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
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            // Pressing home sends the kill intent so the guide does not linger.
            sendKillGuideIntent(this);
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
        NBSAppInstrumentation.activityRestartBeginIns(CalendarActivity.class.getName());
        super.onRestart();

        // Coming back here, for example from the settings screen, ends the guide and removes any
        // cover.
        finishAndUnregister();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarActivity.class.getName());
        super.onStop();
    }
}
