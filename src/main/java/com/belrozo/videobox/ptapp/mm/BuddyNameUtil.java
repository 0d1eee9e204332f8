package com.belrozo.videobox.ptapp.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class BuddyNameUtil {

    public static String getBuddyDisplayName(ZoomBuddy arg0, Object arg1) {
        return null;
    }
}
