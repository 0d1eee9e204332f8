package us.zoom.androidlib.util;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class NetworkUtil {

    public static String getLocalIpAddress(Context arg0) {
        return null;
    }

    public static int getNetworkType(Context arg0) {
        return 0;
    }
}
