/*
 * Gates debug logging on a flag that initDebug sets once when a marker file exists on external
 * storage, and shows toasts through the app context, swallowing any failure.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

public class Logger {
    private static String TAG = "permLog";

    /**
     * Stays false until initDebug finds the marker file; once true, later initDebug calls keep it
     * true.
     */
    private static boolean enabled = false;

    public static void logDebug(String message) {
        // Debug messages go out at error level, so they show even under a log filter set to errors
        // only.
        if (enabled)
            Log.e(TAG, message);
    }

    public static void logException(Throwable throwable) {
        if (enabled)
            throwable.printStackTrace();
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static void initDebug() {
        if (enabled)
            return;
        enabled = new File("/sdcard/gardatia_p.log").exists();
    }

    public static void showDebugToast(String message) {
        try {
            if (!enabled)
                return;
            if (TextUtils.isEmpty(message))
                return;
            // Any failure here, such as calling from a thread without a Looper, is printed and
            // dropped rather than passed on.
            Toast.makeText(AppEnv.getContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    public static void showToast(String message) {
        try {
            if (TextUtils.isEmpty(message))
                return;
            Toast.makeText(AppEnv.getContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    public static void showLongToast(String message) {
        try {
            if (TextUtils.isEmpty(message))
                return;
            Toast.makeText(AppEnv.getContext(), message, Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    public static String nullToString(String value) {
        if (value == null)
            value = "null";
        return value;
    }
}
