package com.melvenix.android.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log under a tag.
 */
public class DebugLog {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    private DebugLog() {
    }
}
