package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class IncomingCallManager {

    private static final IncomingCallManager INSTANCE = new IncomingCallManager();

    public static IncomingCallManager getInstance() {
        return INSTANCE;
    }

    public Object onAcceptEventFromPTEvent(InvitationItem arg0) {
        return null;
    }

    public static class InvitationItem {
    }
}
