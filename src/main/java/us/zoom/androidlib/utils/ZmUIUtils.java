package us.zoom.androidlib.utils;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmUIUtils {

    public static int dip2px(Context arg0, Object arg1) {
        return 0;
    }

    public static int getDisplayHeight(Context arg0) {
        return 0;
    }
}
