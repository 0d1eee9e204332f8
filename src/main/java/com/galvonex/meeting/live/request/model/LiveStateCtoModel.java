/*
 * Summary of a finished live session; getLiveMinuteTime derives the duration from the creation and
 * destruction timestamps.
 */
package com.galvonex.meeting.live.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class LiveStateCtoModel implements IProguardKeeper, Serializable {
    private String creatorUid;

    private long createTime;

    private long destroyTime;

    private int totalParticipantCnt;

    private String title;

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public long getLiveMinuteTime() {
        // The millisecond difference is divided by 60000.0 and rounded up, e.g. 90,000 ms gives
        // 1.5 and then 2. A zero or negative span, such as a destroyTime of 0, becomes 1.
        long value = (long) Math.ceil((destroyTime - createTime) / (1000 * 60.0));
        if (value <= 0) {
            value = 1;
        }
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalParticipantCnt() {
        return totalParticipantCnt;
    }
}
