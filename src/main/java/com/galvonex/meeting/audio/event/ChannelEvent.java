package com.galvonex.meeting.audio.event;

/**
 * A change in the voice channel: type 0 a member's action ({@link ActionEvent}), type 1 the
 * channel's status ({@link StatusEvent}).
 */
public class ChannelEvent {

    private final int type;
    private final String userAccount;
    private final ActionEvent actionEvent;
    private final StatusEvent statusEvent;

    public ChannelEvent(String userAccount, ActionEvent actionEvent) {
        this.type = 0;
        this.userAccount = userAccount;
        this.actionEvent = actionEvent;
        this.statusEvent = null;
    }

    public ChannelEvent(StatusEvent statusEvent) {
        this.type = 1;
        this.userAccount = null;
        this.actionEvent = null;
        this.statusEvent = statusEvent;
    }

    public int getType() {
        return type;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public StatusEvent getStatusEvent() {
        return statusEvent;
    }

    /**
     * What a member did (the action code as the engine gives it).
     */
    public static class ActionEvent {
        private final int action;

        public ActionEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * The channel's speak mode: 2 only the host speaks, else everyone may.
     */
    public static class StatusEvent {
        private final int speakMode;

        public StatusEvent(int speakMode) {
            this.speakMode = speakMode;
        }

        public int getSpeakMode() {
            return speakMode;
        }
    }
}
