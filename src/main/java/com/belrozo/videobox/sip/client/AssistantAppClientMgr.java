package com.belrozo.videobox.sip.client;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class AssistantAppClientMgr {

    private static final AssistantAppClientMgr INSTANCE = new AssistantAppClientMgr();

    public static AssistantAppClientMgr getInstance() {
        return INSTANCE;
    }

    public boolean enablePlayout(boolean arg0) {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public Object start() {
        return null;
    }

    public Object startPlayout() {
        return null;
    }

    public Object stop() {
        return null;
    }

    public Object stopPlayout() {
        return null;
    }
}
