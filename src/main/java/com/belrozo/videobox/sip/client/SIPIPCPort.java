package com.belrozo.videobox.sip.client;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SIPIPCPort {

    private static final SIPIPCPort INSTANCE = new SIPIPCPort();

    public static SIPIPCPort getInstance() {
        return INSTANCE;
    }

    public Object onMessageReceived(byte[] arg0) {
        return null;
    }
}
