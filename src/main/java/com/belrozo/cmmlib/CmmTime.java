package com.belrozo.cmmlib;

/**
 * Plain stand-in for the video-meeting SDK's clock: the meeting time is the wall clock in ms.
 */
public class CmmTime {

    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
