package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK's incoming-call screen keeper: no meeting engine runs
 * here, so an accepted invitation starts nothing.
 */
public class IncomingCallManager {

    private static final IncomingCallManager INSTANCE = new IncomingCallManager();

    public static IncomingCallManager getInstance() {
        return INSTANCE;
    }

    public void onAcceptEventFromPTEvent(PTAppProtos.InvitationItem item) {
    }
}
