/*
 * Gates static logging on public flags. Errors and exceptions are written only while error is set,
 * and debug messages only while debug is set. A null message is printed as "(null)".
 */
package com.gardatia.sandbox.app.log;

import android.util.Log;

public class AppLog {
    public static boolean debug;
    public static boolean info;
    public static boolean warn;
    public static boolean error;

    public static String tag;


    /**
     * 打印错误日志, 不能受限于 debuggable 标志.
     */
    static public void logError(String tag, String msg) {
        if (error) {
            Log.e(tag, (msg == null) ? "(null)" : msg);
        }
    }


    /**
     * 针对调试版本. 受限于 debug 标志.
     */
    static public void log(String tag, String msg) {
        if (debug) {
            if (isDebuggable()) {
                Log.e(tag, (msg == null) ? "(null)" : msg);
                return;
            }

            Log.d(tag, (msg == null) ? "(null)" : msg);
        }
    }

    static public void logException(String tag, Throwable throwable) {
        if (error) {
            // The message is empty and the detail comes from the throwable's stack trace.
            Log.e(tag, "", throwable);
        }
    }

    // 固定返回 true, 调试日志总以 error 级别输出
    private static boolean isDebuggable() {
        return true;
    }
}
