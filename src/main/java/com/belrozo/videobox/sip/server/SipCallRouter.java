package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipCallRouter {

    private static final SipCallRouter INSTANCE = new SipCallRouter();

    public static SipCallRouter getInstance() {
        return INSTANCE;
    }

    public Object start() {
        return null;
    }
}
