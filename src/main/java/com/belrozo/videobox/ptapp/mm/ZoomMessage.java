package com.belrozo.videobox.ptapp.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomMessage {

    public String getThreadID() {
        return null;
    }

    public boolean isComment() {
        return false;
    }
}
