package com.belrozo.videobox.sip;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class CallHistory {

    public void setDirection(int arg0) {
    }

    public void setId(String arg0) {
    }

    public void setState(int arg0) {
    }

    public void setTime(long arg0) {
    }

    public void setType(int arg0) {
    }

    public void setCalleeDisplayName(Object arg0) {
    }

    public void setCalleeJid(boolean arg0) {
    }

    public void setCalleeUri(Object arg0) {
    }

    public void setCallerDisplayName(Object arg0) {
    }

    public void setCallerJid(boolean arg0) {
    }

    public void setCallerUri(Object arg0) {
    }

    public void setNumber(Object arg0) {
    }
    private long timeLong;

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
