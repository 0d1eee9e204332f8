package com.belrozo.videobox.sip;

/**
 * The SIP call in hand: who is on the other end, which way it goes, and when it connected (0 until
 * it has).
 */
public class SipCallSession {
    private String callId;
    private int callStatus;
    private String displayName;
    private String phoneNumber;
    private long startTime;
    private String uri;
    private boolean incoming;

    public String getCallId() {
        return callId;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUri() {
        return uri;
    }

    public boolean isIncoming() {
        return incoming;
    }

    /** Forgets the call. */
    public void reset() {
        callId = null;
        callStatus = 0;
        displayName = null;
        phoneNumber = null;
        startTime = 0;
        uri = null;
        incoming = false;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
