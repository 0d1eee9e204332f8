package com.belrozo.videobox.ptapp.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomChatSession {

    public ZoomMessage getMessageById(String arg0) {
        return null;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isMessageMarkUnread(String arg0) {
        return false;
    }
}
