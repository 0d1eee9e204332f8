package com.galvonex.logsdk;

/**
 * Logging calls under this name; see {@link Logger}.
 */
public final class YzjLogger {
    private YzjLogger() {
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }
}
