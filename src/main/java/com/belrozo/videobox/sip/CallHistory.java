package com.belrozo.videobox.sip;

/**
 * One entry of the call log: the number, the two ends, the direction, the outcome and when.
 */
public class CallHistory {
    private int direction;
    private String id;
    private int state;
    private long time;
    private int type;
    private String calleeDisplayName;
    private String calleeJid;
    private String calleeUri;
    private String callerDisplayName;
    private String callerJid;
    private String callerUri;
    private String number;
    private long timeLong;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCalleeDisplayName(String calleeDisplayName) {
        this.calleeDisplayName = calleeDisplayName;
    }

    public void setCalleeJid(String calleeJid) {
        this.calleeJid = calleeJid;
    }

    public void setCalleeUri(String calleeUri) {
        this.calleeUri = calleeUri;
    }

    public void setCallerDisplayName(String callerDisplayName) {
        this.callerDisplayName = callerDisplayName;
    }

    public void setCallerJid(String callerJid) {
        this.callerJid = callerJid;
    }

    public void setCallerUri(String callerUri) {
        this.callerUri = callerUri;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
