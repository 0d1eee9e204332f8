package com.belrozo.videobox.view.mm.sticker;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class CommonEmoji {

    public Object getKey() {
        return null;
    }

    public Object getOutput() {
        return null;
    }
}
