package com.galvonex.meeting.video.event;

/**
 * A signal of the video room's server (type as the server sends it, e.g. 101 the invitees changed).
 */
public class TencentSignalEvent {

    private final int type;

    public TencentSignalEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
