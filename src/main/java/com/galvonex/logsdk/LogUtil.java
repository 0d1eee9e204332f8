package com.galvonex.logsdk;

/**
 * Short logging calls; see {@link Logger}.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        Logger.debug(tag, msg, e);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        Logger.info(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }
}
