package us.zoom.androidlib.util;

import android.util.Log;

/**
 * The meeting code's log: a message with format arguments (String.format) goes to android.util.Log.
 */
public class ZMLog {

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, Throwable t, String msg, Object... args) {
        Log.w(tag, format(msg, args), t);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }
}
