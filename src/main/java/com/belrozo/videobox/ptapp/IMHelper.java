package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class IMHelper {

    public boolean isIMSignedOn() {
        return false;
    }
}
