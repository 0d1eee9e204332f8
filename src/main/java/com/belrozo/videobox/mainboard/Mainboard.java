package com.belrozo.videobox.mainboard;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class Mainboard {

    public static Mainboard getMainboard() {
        return null;
    }

    public boolean isInitialized() {
        return false;
    }
}
