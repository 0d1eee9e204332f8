package com.melvenix.android.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log under a tag.
 */
public class DebugTool {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i("DebugTool", String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d("DebugTool", String.valueOf(msg));
    }

    private DebugTool() {
    }
}
