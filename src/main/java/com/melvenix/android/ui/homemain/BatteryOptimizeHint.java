package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Asks the system to leave the app out of battery optimization, so that message push keeps
 * working in the background. The request is made from the home screen only while the app is
 * still optimized, and, when limited, at most once a week.
 */
public final class BatteryOptimizeHint {
    private static final long MIN_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    private BatteryOptimizeHint() {
    }

    public static void checkBatteryOptimization(Activity activity, boolean limitFrequency) {
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastShown = AppPrefs.getBatteryOptimizeDialogShowTs();
        if (limitFrequency && lastShown > 0 && now - lastShown < MIN_INTERVAL_MS) {
            return;
        }
        AppPrefs.setBatteryOptimizeDialogShowTs(now);
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A system without the request screen leaves the setting to the user.
        }
    }
}
