package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class BuddyUtils {

    private static final BuddyUtils INSTANCE = new BuddyUtils();

    public static BuddyUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isAlertEnabled(String arg0) {
        return false;
    }
}
