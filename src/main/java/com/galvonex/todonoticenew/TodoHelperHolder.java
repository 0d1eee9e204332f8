package com.galvonex.todonoticenew;

/**
 * Holds the host app's {@link TodoNoticeHelper}, set at start-up, and the last newest-to-do
 * answer of the server.
 */
public final class TodoHelperHolder {
    private static TodoNoticeHelper helper;
    private static volatile String newestInfo;

    private TodoHelperHolder() {
    }

    public static void setHelper(TodoNoticeHelper todoNoticeHelper) {
        helper = todoNoticeHelper;
    }

    public static TodoNoticeHelper getHelper() {
        return helper;
    }

    public static void cacheNewestInfo(String json) {
        newestInfo = json;
    }

    public static String getNewestInfo() {
        return newestInfo;
    }
}
