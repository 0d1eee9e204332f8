package com.melvenix.android.event;

/** Posted after colleagues' work states were updated. */
public class WorkStatusChangedEvent {

    private final long time = System.currentTimeMillis();

    public WorkStatusChangedEvent() {
    }

    public long getTime() {
        return time;
    }
}
