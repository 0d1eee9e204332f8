package com.belrozo.videobox.util;

import java.util.ArrayList;
/**
 * Plain stand-in for the video-meeting SDK's read receipts: no meeting engine runs here, so no
 * message has readers or mentions.
 */
public class ReadTracker {

    public boolean isAtMe(String jid) {
        return false;
    }

    /** The members that read the message (none known here). */
    public ArrayList<String> getAtMessages(String messageId) {
        return new ArrayList<String>();
    }

    public int getUnreadCount(String messageId) {
        return 0;
    }
}
