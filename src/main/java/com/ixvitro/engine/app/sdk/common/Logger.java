/*
 * Writes error-level logcat messages only once setLevel has been given 16 or more; the default 0
 * keeps all logging off.
 */
package com.ixvitro.engine.app.sdk.common;

import android.util.Log;

public class Logger {

    private static int level = 0;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void logMessage(String tag, String msg) {
        if (16 <= level) {
            Log.e(tag, (msg == null) ? "(null)" : msg);
        }
    }
    
    public static void logThrowable(String tag, Throwable e) {
    	if (16 <= level) {
            Log.e(tag, "", e);
        }
    }
}
