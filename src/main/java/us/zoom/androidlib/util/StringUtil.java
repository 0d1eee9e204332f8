package us.zoom.androidlib.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class StringUtil {

    public static String isEmptyOrNull(String arg0) {
        return null;
    }

    public static int isSameString(int arg0, String arg1) {
        return 0;
    }
}
