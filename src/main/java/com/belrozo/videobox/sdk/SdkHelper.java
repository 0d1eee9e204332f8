package com.belrozo.videobox.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SdkHelper {

    public static boolean shouldSkipUiNotify() {
        return false;
    }
}
