package com.melvenix.android.event;

import com.melvenix.android.domain.Count;

/** The unread counts of the community changed. */
public class UnreadChangedEvent {

    private final Count count;

    public UnreadChangedEvent(Count count) {
        this.count = count;
    }

    public Count getCount() {
        return count;
    }
}
