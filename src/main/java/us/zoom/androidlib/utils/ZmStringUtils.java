package us.zoom.androidlib.utils;

import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmStringUtils {

    public static boolean isEmptyOrNull(String arg0) {
        return false;
    }

    public static Object parseListAsStringWithSeperator(List<String> arg0, String arg1) {
        return null;
    }

    public static String safeString(String arg0) {
        return null;
    }

    public static boolean isSameString(Object arg0, Object arg1) {
        return false;
    }
}
