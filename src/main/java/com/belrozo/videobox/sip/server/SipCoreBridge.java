package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipCoreBridge {

    private static final SipCoreBridge INSTANCE = new SipCoreBridge();

    public static SipCoreBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void shutdown() {
    }
}
