package com.melvenix.android.event;

/** Asks the subscribed screens to reload their data. */
public class ReloadEvent {

    private final long time = System.currentTimeMillis();

    public ReloadEvent() {
    }

    public long getTime() {
        return time;
    }
}
