package us.zoom.androidlib.utils;

import java.util.Locale;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmLocaleUtils {

    public static Locale getLocalDefault() {
        return null;
    }
}
