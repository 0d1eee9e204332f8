package app.permission.cover.dispatch;

import android.content.Context;
import android.content.Intent;

import app.permission.cover.CoverManager;
import app.permission.rom.RomHelper;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.coverView.AccessibilityActivity;
import com.galvonex.accessibilitysdk.coverView.AutoStartupActivity;
import com.galvonex.accessibilitysdk.coverView.CalendarActivity;
import com.galvonex.accessibilitysdk.coverView.ManualStartupActivity;
import com.galvonex.accessibilitysdk.coverView.NotificationActivity;
import com.galvonex.accessibilitysdk.coverView.PermissionActivity;
import com.galvonex.accessibilitysdk.coverView.ScreenLockActivity;
import com.galvonex.accessibilitysdk.coverView.ToastWindowActivity;
import com.galvonex.accessibilitysdk.permissionManager.PermissionDirector;

public class CoverLauncher {
    /**
     * 3 launches the auto startup cover and 4 the permission cover; other values do nothing in
     * launchForType.
     */
    private int launchType = 0;
    public boolean debugMode = false;
    protected Context context = null;

    /**
     * The builder's listener is read but never stored, so an EventFinishListener given to the
     * builder has no effect here.
     */
    private CoverLauncher(Builder builder) {
        context = builder.context;
        EventFinishListener listener = builder.listener;
        launchType = builder.type;
        debugMode = builder.debugMode;
    }

    /**
     * NEW_TASK is required because context may be the application context, which cannot start an
     * activity without it.
     */
    public void launchPermissionActivity() {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_debug", debugMode);
        context.startActivity(intent);
    }

    /**
     * Any type other than 3 or 4, including the default 0, is silently ignored.
     */
    public void launchForType() {
        // 3: auto startup cover, 4: permission cover
        switch (launchType) {
            case 3:
                launchAutoStartupActivity();
                break;
            case 4:
                launchPermissionActivity();
                break;
            default:

                break;
        }
    }

    /**
     * Returns without launching when RomHelper reports no matching ROM configuration; every
     * launcher below follows the same guard pattern.
     */
    public void launchAutoStartupActivity() {
        if (!RomHelper.hasAccessibilityRomConfigV2()) {
            return;
        }
        Intent intent = new Intent(context, AutoStartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        intent.putExtra("extra_debug", debugMode);
        context.startActivity(intent);
    }

    public void launchAccessibilityActivity() {
        Intent intent = new Intent(context, AccessibilityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        intent.putExtra("extra_debug", debugMode);
        context.startActivity(intent);
    }

    public void launchCalendarActivity() {
        if (!RomHelper.hasDefaultPermissionRom()) {
            return;
        }
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        context.startActivity(intent);
    }

    public void launchNotificationActivity() {
        if (!RomHelper.hasNotificationRom()) {
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        context.startActivity(intent);
    }

    public void launchScreenLockActivity() {
        if (!RomHelper.hasScreenLockRom()) {
            return;
        }
        Intent intent = new Intent(context, ScreenLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        context.startActivity(intent);
    }

    public void launchManualStartupActivity() {
        if (!RomHelper.hasStartupRom()) {
            return;
        }
        Intent intent = new Intent(context, ManualStartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        context.startActivity(intent);
    }

    public void launchToastWindowActivity() {
        if (!RomHelper.hasToastWindowRom()) {
            return;
        }
        Intent intent = new Intent(context, ToastWindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_type", launchType);
        context.startActivity(intent);
    }


    public static class Builder {
        private int type = 0;
        private Context context = null;
        private EventFinishListener listener = null;
        private boolean debugMode = false;

        /**
         * Types 1, 2 and 5 prepare the manual permission data and type 4 the accessibility data
         * before the launcher exists. setContext should come first, since it hands the context to
         * both directors.
         */
        public CoverLauncher build() {
            switch (type) {
                case 2:
                case 1:
                case 5:
                    PermissionDirector.getInstance()
                            .initManualPermissionBean();
                    break;
                case 4:
                    AccessibilityDirector.getInstance()
                            .initAccessibilityPermissionBean();
                    break;
            }
            return new CoverLauncher(this);
        }

        /**
         * Besides storing the context, this passes it into both director singletons, replacing
         * whatever context they held before, and into the cover manager, which then hears the home key.
         */
        public Builder setContext(Context context) {
            this.context = context;
            PermissionDirector.getInstance().setContext(this.context);
            AccessibilityDirector.getInstance().setContext(this.context);
            CoverManager.getInstance().setContext(this.context);
            return this;
        }


        public Builder setDebugMode(boolean flag) {
            this.debugMode = flag;
            return this;
        }

        public Builder setType(int launchType) {
            this.type = launchType;
            return this;
        }

    }
}
