package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomAssistantIPCMessageUI {

    private static final ZoomAssistantIPCMessageUI INSTANCE = new ZoomAssistantIPCMessageUI();

    public static ZoomAssistantIPCMessageUI getInstance() {
        return INSTANCE;
    }

    public static class MessageUiListener {
    }

    public static class MessageUiAdapter {
    }

    public Object addListener(MessageUiListener arg0) {
        return null;
    }

    public Object removeListener(MessageUiListener arg0) {
        return null;
    }
}
