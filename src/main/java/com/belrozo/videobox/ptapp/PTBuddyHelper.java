package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTBuddyHelper {

    public int getBuddyItemCount() {
        return 0;
    }

    public byte[] getBuddyItemData(int arg0) {
        return null;
    }
}
