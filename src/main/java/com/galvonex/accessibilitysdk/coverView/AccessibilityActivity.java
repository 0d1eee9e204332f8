package com.galvonex.accessibilitysdk.coverView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
import com.galvonex.accessibilitysdk.accessibility.AccessibilityHelper;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;

import app.permission.cover.CoverLayoutIds;
import app.permission.cover.CoverViewIds;

/**
 * 负责维护系统悬浮窗、开启系统-辅助服务显示的权限
 */
@NBSInstrumented
public class AccessibilityActivity extends BasePermissionActivity {
    private static final String tag = PermissionActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager toastManager = null;
    private AccessibilityHelper helper = null;

    private View coverView = null;
    protected Activity activity = null;

    private boolean debug = false;

    /**
     * Dispatches on the intent extras. The kill action wins over everything else. The
     * accessibility-open action relays to PermissionActivity. Otherwise a nonzero extra_type
     * starts the guide. With no extras, action stays null and type stays 0, so nothing happens.
     */
    private void handleIntent(final Intent intent) {
        String action = null;
        int type = 0;
        if (intent != null && intent.getExtras() != null) {
            action = intent.getStringExtra("extra_action");

            // debug is only reassigned when extras exist, so a later intent without extras keeps
            // the earlier value.
            debug = intent.getBooleanExtra("extra_debug", false);
            type = intent.getIntExtra("extra_type", 0);
        }

        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndUnregister();
        } else if (isActionEqual(action, "accessibility_state_open")) {
            openPermissionActivity(this);
        } else if (type != 0) {
            // The cover is shown before the settings screen is launched. The helper starts last,
            // so its callback always finds a cover it can remove.
            showCoverView();
            openAccessibilitySettings();
            showHelperOverlay();
        }
    }

    private void unregisterAndFinish() {
        removeCoverViews();
        removeListener(tag);
        finish();
    }

    /**
     * finish() only schedules teardown, so the cleanup below still runs in this call.
     */
    private void finishAndUnregister() {
        finish();
        removeCoverViews();
        removeListener(tag);
    }

    /**
     * Can be called repeatedly because every branch checks for null and clears its field. Both
     * paths null coverView so the same view is not removed twice.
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

    private void openAccessibilitySettings() {
        startAccessibilitySettings();
    }

    private void startAccessibilitySettings() {

        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Without a settings screen the guide has nothing to point at, so overlays and the
            // listener are dropped and the activity closes.
            unregisterAndFinish();
        }
    }

    private void showHelperOverlay() {
        // The helper is created once and reused on later intents. Its callback removes the cover
        // and relaunches this activity with the accessibility-open action.
        if (helper == null) {
            helper = new AccessibilityHelper(new Runnable() {
                @Override
                public void run() {
                    removeCoverViews();
                    launchAccessibilityState(activity);
                }
            });
        }
        helper.start(this);
    }

    private void showCoverView() {
        // Inflated with the application context and no parent because FloatToastManager shows it
        // in its own window, not in this activity's layout.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        coverView = inflater.inflate(CoverLayoutIds.accessibility_coverwindow_layout, null);

        View view = coverView.findViewById(CoverViewIds.permission_close);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the toast is dismissed here; toastManager stays set, so removeCoverViews
                // still dismisses it later.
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
        // Content width, full height, anchored to the bottom edge.
        toastManager.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        toastManager.setGravity(Gravity.BOTTOM, 0, 0);
        toastManager.show(coverView);
    }

    @Override
    public void onCloseSystemDialog(Context context, Intent intent) {
        // Tears down the cover, then sends a kill intent back to this class, which finishes it
        // through handleIntent.
        removeCoverViews();
        sendKillGuideIntent(context);
    }

    /**
     * NEW_TASK lets this start from a non-activity context. CLEAR_TOP with this class delivers to
     * an existing instance through onNewIntent. debug is forwarded so the mode survives the
     * relaunch.
     */
    public void launchAccessibilityState(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "accessibility_state_open");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("extra_debug", debug);
            intent.setClass(context, AccessibilityActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendKillGuideIntent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AccessibilityActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Registered under tag so CoverManager can deliver system-dialog events;
        // removeListener(tag) undoes it.
        addReceiver(tag, this);
        activity = this;


        // An empty layout keeps the activity blank; the visible guide lives in floating windows.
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
        NBSActionInstrumentation.onKeyDownAction(keyCode, AccessibilityActivity.class.getName());
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            // Pressing home closes the guide instead of leaving it behind.
            sendKillGuideIntent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest request.
        setIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AccessibilityActivity.class.getName());
        super.onRestart();

        // Coming back to this activity, for example from the settings screen, ends the guide.
        finishAndUnregister();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void openPermissionActivity(Context context) {
        try {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("extra_debug", debug);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendKillGuideIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.putExtra("extra_debug", debug);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(context, AccessibilityActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AccessibilityActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AccessibilityActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AccessibilityActivity.class.getName());
        super.onStop();
    }
}
