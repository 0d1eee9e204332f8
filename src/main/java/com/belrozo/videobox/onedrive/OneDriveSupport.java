package com.belrozo.videobox.onedrive;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class OneDriveSupport {

    public static boolean checkSupport(Context arg0, boolean arg1) {
        return false;
    }
}
