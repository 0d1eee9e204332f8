package com.galvonex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, shared by callers that post work to the UI thread.
 */
public final class MainHandler2 {
    private static volatile Handler handler;

    private MainHandler2() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainHandler2.class) {
                if (handler == null) handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    /**
     * The name says what the caller posts for; all callers share the same main-thread Handler.
     */
    public static Handler getHandler(String purpose) {
        return getHandler();
    }

    public static Handler getInstance() {
        return getHandler();
    }
}
