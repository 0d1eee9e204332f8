package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.v2common.bean.MicRequest;

/**
 * A sub slot of the live screen given to a member: which slot, whose, and whether it waits for his
 * video to come (an invited or accepted member) or shows a video already running.
 */
public class VideoSlotBean {
    private final int slot;
    private final MicRequest request;
    private final boolean waiting;

    public VideoSlotBean(int slot, MicRequest request) {
        this(slot, request, true);
    }

    public VideoSlotBean(int slot, MicRequest request, boolean waiting) {
        this.slot = slot;
        this.request = request;
        this.waiting = waiting;
    }

    public int getSlot() {
        return slot;
    }

    public MicRequest getRequest() {
        return request;
    }

    public boolean isWaiting() {
        return waiting;
    }
}
