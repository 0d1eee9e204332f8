package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomAssistantIPCServer {

    private static final ZoomAssistantIPCServer INSTANCE = new ZoomAssistantIPCServer();

    public boolean answer(String arg0, boolean arg1) {
        return false;
    }

    public boolean dial(String arg0) {
        return false;
    }

    public void disconnect() {
    }

    public static ZoomAssistantIPCServer getInstance() {
        return INSTANCE;
    }

    public boolean sendInfo(String arg0, String arg1) {
        return false;
    }

    public boolean sendRequest(String arg0, int arg1, int arg2) {
        return false;
    }

    public void configure(String arg0, String arg1, int arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, int arg9) {
    }
}
