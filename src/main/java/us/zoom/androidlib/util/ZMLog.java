package us.zoom.androidlib.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMLog {

    public static void d(String arg0, String arg1) {
    }

    public static void d(String arg0, String arg1, Object[] arg2) {
    }

    public static void e(String arg0, Object arg1, Object arg2) {
    }

    public static void e(String arg0, Object arg1, String arg2, Object[] arg3) {
    }

    public static void i(String arg0, String arg1, Object[] arg2) {
    }

    public static void w(String arg0, Throwable arg1, String arg2, Object[] arg3) {
    }
}
