package com.belrozo.videobox.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SessionUtils {

    public static boolean isMyNotes(String arg0) {
        return false;
    }
}
