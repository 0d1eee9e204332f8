package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.sip.server.SipCallManager;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTUI {

    private static final PTUI INSTANCE = new PTUI();

    public static PTUI getInstance() {
        return INSTANCE;
    }

    public interface IPTUIListener {
    }

    public static class IPresentToRoomStatusListener {
    }

    public Object addPTUIListener(SipCallManager arg0) {
        return null;
    }

    public Object notifyLeaveAndPerformAction(int arg0, int arg1, int arg2) {
        return null;
    }
}
