package com.galvonex.meeting.tencent;

/**
 * Told when a member's video stream of a source type (1 camera, 2 screen share) starts or stops.
 */
public interface MemberStatusListener {

    void onStatusChanged(String id, int srcType, boolean enabled);
}
