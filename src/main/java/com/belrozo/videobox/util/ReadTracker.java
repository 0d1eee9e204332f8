package com.belrozo.videobox.util;

import java.util.ArrayList;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ReadTracker {

    public boolean isAtMe(String arg0) {
        return false;
    }

    public int getAtMessages(int arg0) {
        return 0;
    }

    public int getUnreadCount(int arg0) {
        return 0;
    }
}
