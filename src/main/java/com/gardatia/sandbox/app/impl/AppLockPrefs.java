package com.gardatia.sandbox.app.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gardatia.sandbox.controller.utility.AppEnv;

/**
 * The app lock's saved state: the gesture password and its flags (bit 0: gesture lock on, bit 1:
 * fingerprint lock on), the failed-try counts, the lock level and the foreground state that
 * AppLockController reads back as its init data.
 */
public final class AppLockPrefs {

    private static final String NAME = "uusandbox_app_lock";

    private AppLockPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPassword() {
        return getPassword(AppEnv.getContext());
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    /** Saves the gesture password with its flags; fromServer tells whether the server set it. */
    public static void setPassword(Context context, boolean fromServer, String password, int flags) {
        prefs(context).edit().putString("password", password).putBoolean("password_from_server", fromServer)
                .putInt("flags", flags).apply();
    }

    public static int getFlags(Context context) {
        return prefs(context).getInt("flags", 0);
    }

    public static void setFlags(Context context, int flags) {
        prefs(context).edit().putInt("flags", flags).apply();
    }

    public static int getLockFlags(Context context) {
        return getFlags(context);
    }

    public static void setLockFlags(Context context, int flags) {
        setFlags(context, flags);
    }

    public static int getFailedCount(Context context) {
        return prefs(context).getInt("failed_count", 0);
    }

    public static void setFailedCount(Context context, int count) {
        prefs(context).edit().putInt("failed_count", count).apply();
    }

    public static int getMaxRetries(Context context) {
        return prefs(context).getInt("max_retries", 5);
    }

    public static int getErrorCount(Context context) {
        return prefs(context).getInt("error_count", 0);
    }

    public static void setErrorCount(Context context, int count) {
        prefs(context).edit().putInt("error_count", count).apply();
    }

    public static int getMaxErrorCount(Context context) {
        return prefs(context).getInt("max_error_count", 5);
    }

    public static long getLastVisitTime(Context context) {
        return prefs(context).getLong("last_visit_time", 0L);
    }

    public static void setLastVisitTime(Context context, long time) {
        prefs(context).edit().putLong("last_visit_time", time).apply();
    }

    public static int getLockLevel(Context context) {
        return prefs(context).getInt("s", 0);
    }

    public static void setLockLevel(Context context, int level) {
        prefs(context).edit().putInt("s", level).apply();
    }

    public static void setLocked(Context context, boolean locked) {
        prefs(context).edit().putBoolean("locked", locked).apply();
    }

    /** Whether a lock is pending. */
    public static void setLockStatus(Context context, boolean status) {
        prefs(context).edit().putBoolean("lk_status", status).apply();
    }

    /** Marks the package as in the foreground or not. */
    public static void setAppForeground(Context context, boolean foreground, String pkgName) {
        prefs(context).edit().putBoolean("b", foreground).putString("p", pkgName).apply();
    }

    /**
     * The lock's init data: "s" lock level, "b" app foreground, "p" package last marked
     * foreground, "s_login" whether the SDK is signed in, "u" interval in seconds, "lk_status"
     * whether a lock is pending.
     */
    public static Bundle getLockInitData(Context context) {
        SharedPreferences prefs = prefs(context);
        Bundle data = new Bundle();
        data.putInt("s", prefs.getInt("s", 0));
        data.putBoolean("b", prefs.getBoolean("b", false));
        data.putString("p", prefs.getString("p", ""));
        data.putBoolean("s_login", prefs.getBoolean("s_login", false));
        data.putInt("u", prefs.getInt("u", 60));
        data.putBoolean("lk_status", prefs.getBoolean("lk_status", false));
        return data;
    }
}
