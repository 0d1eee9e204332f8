package com.gardatia.sandbox.controller;

import android.util.Log;

/**
 * The sandbox's log: switches for each level (set by init from a debug command) and the calls that
 * write to android.util.Log when their level is on.
 */
public class UUSandboxLog {

    public static final String FLAVOR = "sandbox";

    public static boolean DEBUG = false;

    public static boolean INFO = true;

    public static boolean WARN = true;

    public static boolean ERROR = true;

    private static String flavor = FLAVOR;

    private UUSandboxLog() {
    }

    /**
     * Sets the levels from a debug level: 0 logs errors, warnings and information, 1 errors only,
     * 2 and above everything.
     */
    public static void init(int level, String logFlavor) {
        flavor = logFlavor;
        ERROR = true;
        WARN = level != 1;
        INFO = level != 1;
        DEBUG = level >= 2;
    }

    private static String tag(String tag) {
        return flavor + "-" + tag;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (INFO) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (WARN) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        if (ERROR) {
            Log.e(tag(tag), Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR) {
            Log.e(tag(tag), String.valueOf(msg), tr);
        }
    }

    /** The calling thread's stack, as text. */
    public static String getStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }
}
