package com.belrozo.cmmlib;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class CmmTime {

    public static int getMMNow() {
        return 0;
    }
}
