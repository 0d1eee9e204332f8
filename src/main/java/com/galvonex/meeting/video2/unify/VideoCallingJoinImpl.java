package com.galvonex.meeting.video2.unify;

/**
 * Stand-in for the video meeting engine's join step from a call; it joins as VideoJoinImpl does.
 */
public class VideoCallingJoinImpl extends VideoJoinImpl {

    public VideoCallingJoinImpl(FromType fromType, String yzjRoomId, String creatorName) {
        super(fromType, yzjRoomId, creatorName);
    }
}
