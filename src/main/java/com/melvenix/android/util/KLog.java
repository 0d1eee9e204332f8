package com.melvenix.android.util;

import android.util.Log;

/**
 * Short log calls through android.util.Log.
 */
public class KLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private KLog() {
    }
}
