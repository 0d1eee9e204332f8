package com.melvenix.android.event;

/** Asks the screens that subscribe to it to finish. */
public class FinishActivityEvent {

    private final long time = System.currentTimeMillis();

    public FinishActivityEvent() {
    }

    public long getTime() {
        return time;
    }
}
