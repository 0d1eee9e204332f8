package com.melvenix.android.event;

/**
 * Bus event posted when the provider item list was rebuilt after a sync, so views showing it
 * reload.
 */
public class SyncLog {

    private final long time;

    public SyncLog() {
        this.time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }
}
