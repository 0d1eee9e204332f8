package com.galvonex.logsdk;

import android.util.Log;

/**
 * App-wide logging facade: logcat output under a tag (the caller's, or the last one set with
 * setTag/tag/getInstance), and saved logs and events handed on to SyncLog's log files.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "galvonex";
    private static final Logger INSTANCE = new Logger();

    private static volatile String currentTag = DEFAULT_TAG;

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
        Log.d(currentTag, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, text(msg), e);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        Log.i(currentTag, text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg, Throwable e) {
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
        Log.v(currentTag, text(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void verbose(String tag, String msg, Throwable e) {
        Log.v(tag, text(msg), e);
    }

    public static void warn(String msg) {
        Log.w(currentTag, text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, text(msg), e);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        Log.e(currentTag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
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
