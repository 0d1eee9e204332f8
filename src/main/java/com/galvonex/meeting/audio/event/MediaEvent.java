package com.galvonex.meeting.audio.event;

/**
 * Media news of the voice channel: type 1 the media list (a list of {@link Item}), type 2 a member
 * speaking or silent ({@link SpeakingEvent}), type 0 the volume (an Integer).
 */
public class MediaEvent {

    private final int type;
    private final Object data;

    public MediaEvent(int type, Object data) {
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
     * One media stream of the channel.
     */
    public static class Item {
        public final String account;
        public final String name;

        public Item(String account, String name) {
            this.account = account;
            this.name = name;
        }
    }

    public static class SpeakingEvent {
        public final String account;
        public final boolean silent;

        public SpeakingEvent(String account, boolean silent) {
            this.account = account;
            this.silent = silent;
        }
    }
}
