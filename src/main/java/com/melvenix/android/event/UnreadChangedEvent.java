package com.melvenix.android.event;

/** The unread count of the community changed. */
public class UnreadChangedEvent {

    private final int count;

    public UnreadChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
