/*
 * Caches whether the app is built debuggable, read once from the application flags.
 */
package com.galvonex.logsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Apk 调试工具类
 */
public class AppDebugUtil {

    private static Boolean debuggable;

    /**
     * 检查apk是否是debug
     *
     * @return true=debug版本，false=release版本
     */
    public static boolean isDebuggable() {
        // Before initDebuggable runs the cache is null, so this reports false.
        return debuggable == null ? false : debuggable;
    }

    /**
     * 在 application 中初始化 debuggable 标识
     */
    public static void initDebuggable(Context context) {
        // Only the first call sets the value; later calls, even with another context, change
        // nothing.
        if (debuggable != null) {
            return;
        }
        debuggable = context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
