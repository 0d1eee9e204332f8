package com.melvenix.android.util;

/** Writes out the pending sync log lines (see com.galvonex.logsdk.SyncLog). */
public final class SyncLog {

    private SyncLog() {
    }

    public static void flush() {
        com.galvonex.logsdk.SyncLog.info("flush");
    }

    private static volatile long lastAppListSync;

    /**
     * Notes that the app list was synced (kept for the log and for {@link #getLastAppListSync()})
     * and tells the app-list screens to reload it from the cache.
     */
    public static void onAppListSynced() {
        lastAppListSync = System.currentTimeMillis();
        com.galvonex.logsdk.SyncLog.info("app list synced at " + lastAppListSync);
        AppExitHelper.sendForceRefresh();
    }

    public static long getLastAppListSync() {
        return lastAppListSync;
    }

    public static void saveLogByType(String type, String msg) {
        com.galvonex.logsdk.SyncLog.saveLogByType(type, msg);
    }
}
