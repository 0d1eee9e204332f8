/*
 * Wraps android.util.Log behind one static switch, enabled, which is off by default. While it is
 * off every call logs nothing and returns 0; otherwise each call returns what Log returns.
 */
package app.util2;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public static int debug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : 0;
    }

    public static int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : 0;
    }

    public static int info(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : 0;
    }

    public static int warn(String tag, String msg) {
        return enabled ? Log.w(tag, msg) : 0;
    }
}
