/*
 * Static logging front end over android.util.Log. The debug, error, info, verbose and warn
 * families do nothing until the public static enabled flag is set true, and their one-argument
 * forms use a fixed default tag. The save methods skip that flag and hand messages or events to
 * LogManager. The single private instance exists only for the deprecated getInstance calls.
 */
package com.galvonex.logsdk;

import android.util.Log;

public final class SyncLog {
    private static final SyncLog INSTANCE = new SyncLog();

    /**
     * 日志是否启用
     */
    public static boolean enabled = false;

    /**
     * Private so that INSTANCE is the only object; all real use goes through the static methods.
     */
    private SyncLog() {
    }

    /*
     *
     *  debug logs
     */
    public static void debug(String msg) {
        // enabled is read on every call, so setting it later affects only calls made after that.
        if (!enabled) return;
        Log.d("galvonex", msg);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) return;
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.d(tag, msg, e);
    }

    /*
     * error logs
     */
    public static void error(String msg) {
        if (!enabled) return;
        Log.e("galvonex", msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.e(tag, msg, e);
    }

    /*
     * save logs
     */
    public static void saveLog(String msg) {
        // Saving ignores the enabled flag and always goes through LogManager, with an
        // empty second argument and type "all".
        LogManager.getInstance().saveLog(msg, "", "all");

    }

    /**
     * Same path as saveLog, but the caller picks the type passed as the third argument instead of
     * the fixed all.
     */
    public static void saveLogByType(String logType, String msg) {
        LogManager.getInstance().saveLog(msg, "", logType);
    }

    /*
     *
     * info logs
     */
    public static void info(String msg) {
        if (!enabled) return;
        Log.i("galvonex", msg);
    }

    public static void info(String tag, String msg) {
        if (!enabled) return;
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.i(tag, msg, e);
    }

    /*
     * save event logs
     */
    public static void saveEvent(String eventName, LogEventInfo eventInfo) {

        // The name and info go to LogManager unchanged; nothing here checks for null.
        LogManager.getInstance().saveEvent(eventName, eventInfo);
    }

    /**
     * Both arguments are ignored; every call returns the same shared instance.
     */
    @Deprecated
    public static SyncLog getInstance(String className) {
        return INSTANCE;
    }

    @Deprecated
    public static SyncLog getInstance(String logFileName, int perm) {
        return INSTANCE;
    }

    /**
     * verbose logs
     */
    public static void verbose(String msg) {
        if (!enabled) return;
        Log.v("galvonex", msg);
    }

    public static void verbose(String tag, String msg) {
        if (!enabled) return;
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.v(tag, msg, e);
    }

    /**
     * warning logs
     */
    public static void warn(String msg) {
        if (!enabled) return;
        Log.w("galvonex", msg);
    }

    public static void warn(String tag, String msg) {
        if (!enabled) return;
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.w(tag, msg, e);
    }

    /**
     * Short aliases: d forwards to the one-argument debug and i to the two-argument info, so both
     * obey enabled.
     */
    public static void d(String msg) {
        debug(msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }
}
