package com.galvonex.meeting.audio.event;

/**
 * The result of logging in to the voice engine (type 1 success, 0 failure, -1 logged out), with the
 * engine's error code.
 */
public class LoginEvent {

    private final int type;
    private final int errorCode;

    public LoginEvent(int type, int errorCode) {
        this.type = type;
        this.errorCode = errorCode;
    }

    public int getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
