package com.galvonex.logsdk;

import android.util.Log;

/**
 * App-wide logging facade: logcat output (while enabled) under a tag (the caller's, or the last one set with
 * setTag/tag/getInstance), and saved logs and events handed on to SyncLog's log files.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "galvonex";
    private static final Logger INSTANCE = new Logger();

    private static volatile String currentTag = DEFAULT_TAG;

    /**
     * Whether logcat output is on (saved logs are written either way).
     */
    public static boolean enabled = false;

    private Logger() {
    }

    /**
     * Sets the tag for the following one-argument calls and returns the shared instance.
     */
    public static Logger getInstance(String tag) {
        setTag(tag);
        return INSTANCE;
    }

    public static void setTag(String tag) {
        currentTag = tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    public static Logger tag(String tag) {
        return getInstance(tag);
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void debug(String msg) {
        if (!enabled) return;
        Log.d(currentTag, text(msg));
    }

    public static void debug(String tag, String msg) {
        if (!enabled) return;
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.d(tag, text(msg), e);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        if (!enabled) return;
        Log.i(currentTag, text(msg));
    }

    public static void info(String tag, String msg) {
        if (!enabled) return;
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.i(tag, text(msg), e);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void verbose(String msg) {
        if (!enabled) return;
        Log.v(currentTag, text(msg));
    }

    public static void verbose(String tag, String msg) {
        if (!enabled) return;
        Log.v(tag, text(msg));
    }

    public static void verbose(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.v(tag, text(msg), e);
    }

    public static void warn(String msg) {
        if (!enabled) return;
        Log.w(currentTag, text(msg));
    }

    public static void warn(String tag, String msg) {
        if (!enabled) return;
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.w(tag, text(msg), e);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        if (!enabled) return;
        Log.e(currentTag, text(msg));
    }

    public static void error(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        if (!enabled) return;
        Log.e(tag, text(msg), e);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        error(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void exception(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logThrowable(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void saveLog(String msg) {
        SyncLog.saveLog(msg);
    }

    public static void saveLogByType(String logType, String msg) {
        SyncLog.saveLogByType(logType, msg);
    }

    public static void saveEvent(String eventName, LogEventInfo eventInfo) {
        SyncLog.saveEvent(eventName, eventInfo);
    }
}
