package com.galvonex.accessibilitysdk.accessibility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Waits while the user is in the accessibility settings and runs the callback once an
 * accessibility service of this app is switched on.
 */
public class AccessibilityHelper {
    private static final long CHECK_INTERVAL_MS = 500;

    private final Runnable onEnabled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (context == null) return;
            if (isServiceEnabled(context)) {
                context = null;
                onEnabled.run();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public AccessibilityHelper(Runnable onEnabled) {
        this.onEnabled = onEnabled;
    }

    /** Whether one of this app's accessibility services is on. */
    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    public void start(Activity activity) {
        handler.removeCallbacks(check);
        context = activity.getApplicationContext();
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(check);
        context = null;
    }
}
