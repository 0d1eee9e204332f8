package com.melvenix.android.util;

import android.content.Context;

/** Bookkeeping of the free (call-back) calls. */
public final class FreeCallUtils {

    private static volatile long lastCallTime;

    private FreeCallUtils() {
    }

    /** A free call was placed: noted for the statistics and for {@link #getLastCallTime()}. */
    public static void onCallSuccess(Context context) {
        lastCallTime = System.currentTimeMillis();
        SigninEventTracker.trackEvent("freecall_success");
    }

    public static long getLastCallTime() {
        return lastCallTime;
    }
}
