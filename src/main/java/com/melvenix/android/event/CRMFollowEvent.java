package com.melvenix.android.event;

/** Posted after the CRM follow state of a contact changed, so CRM lists reload. */
public class CRMFollowEvent {

    private final long time = System.currentTimeMillis();

    public CRMFollowEvent() {
    }

    public long getTime() {
        return time;
    }
}
