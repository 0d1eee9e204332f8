package com.galvonex.meeting.video.event;

/**
 * What happens in the video room (type as the room engine posts it), with its payload: a member's
 * account, or a {@link VideoInfo} when a member's video starts or stops.
 */
public class TencentRoomEvent {

    private final int type;
    private final Object data;

    public TencentRoomEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /**
     * Whose video and which source (camera or screen).
     */
    public static class VideoInfo {
        private final String uid;
        private final int videoType;

        public VideoInfo(String uid, int videoType) {
            this.uid = uid;
            this.videoType = videoType;
        }

        public String getUid() {
            return uid;
        }

        public int getVideoType() {
            return videoType;
        }
    }
}
