// Stand-in for Mars xlog (com.tencent.mars.xlog), the log writer: each line goes to android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
