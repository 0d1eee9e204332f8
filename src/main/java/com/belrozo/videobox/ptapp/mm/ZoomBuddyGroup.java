package com.belrozo.videobox.ptapp.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomBuddyGroup {

    public ZoomBuddy getBuddyAt(int arg0) {
        return null;
    }

    public int getBuddyCount() {
        return 0;
    }
}
