package com.belrozo.videobox.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PreferenceUtil {

    public static int getInt(String arg0, int arg1) {
        return 0;
    }

    public static void putInt(String arg0, int arg1) {
    }
}
