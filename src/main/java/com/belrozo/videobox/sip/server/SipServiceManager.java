package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipServiceManager {

    private static final SipServiceManager INSTANCE = new SipServiceManager();

    public static SipServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isServiceReady() {
        return false;
    }

    public Object stop() {
        return null;
    }
}
