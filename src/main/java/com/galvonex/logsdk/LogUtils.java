package com.galvonex.logsdk;

/**
 * Short logging calls under the default tag; see {@link Logger}.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String msg) {
        Logger.debug(msg);
    }

    public static void e(String msg) {
        Logger.error(msg);
    }
}
