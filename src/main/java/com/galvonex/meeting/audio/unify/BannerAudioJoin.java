package com.galvonex.meeting.audio.unify;

/**
 * Stand-in for the audio meeting engine's join step from a banner; it joins as AudioJoin does.
 */
public class BannerAudioJoin extends AudioJoin {

    public BannerAudioJoin(FromType fromType, String yzjRoomId, String creatorName) {
        super(fromType, yzjRoomId, creatorName);
    }
}
