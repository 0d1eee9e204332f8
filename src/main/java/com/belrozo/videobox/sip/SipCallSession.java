package com.belrozo.videobox.sip;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipCallSession {

    public String getCallId() {
        return null;
    }

    public int getCallStatus() {
        return 0;
    }

    public Object getDisplayName() {
        return null;
    }

    public Object getPhoneNumber() {
        return null;
    }

    public long getStartTime() {
        return 0;
    }

    public Object getUri() {
        return null;
    }

    public boolean isIncoming() {
        return false;
    }

    public void reset() {
    }

    public void setDisplayName(String arg0) {
    }

    public void setIncoming(boolean arg0) {
    }

    public void setPhoneNumber(String arg0) {
    }

    public void setStartTime(int arg0) {
    }
}
