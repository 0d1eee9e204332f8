package us.zoom.androidlib.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ad {

    public static boolean Om(String arg0) {
        return false;
    }
}
