package com.belrozo.videobox.view.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class EmojiCountItem {

    public long getCount() {
        return 0;
    }
}
