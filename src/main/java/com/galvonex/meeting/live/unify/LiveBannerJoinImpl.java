package com.galvonex.meeting.live.unify;

/**
 * Stand-in for the live meeting engine's join step from a banner; it joins as LiveJoinMeetingImpl does.
 */
public class LiveBannerJoinImpl extends LiveJoinMeetingImpl {

    public LiveBannerJoinImpl(FromType fromType, String yzjRoomId, String creatorName) {
        super(fromType, yzjRoomId, creatorName);
    }
}
