package com.belrozo.videobox.util;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipNotificationUtil {

    public static void cancelCallNotification(Context arg0) {
    }

    public static void showCallNotification(Context arg0) {
    }
}
