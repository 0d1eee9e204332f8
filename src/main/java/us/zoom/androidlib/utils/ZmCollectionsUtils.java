package us.zoom.androidlib.utils;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmCollectionsUtils {

    public static boolean isCollectionEmpty(Object arg0) {
        return false;
    }

    public static boolean isListEmpty(Object arg0) {
        return false;
    }
}
