package com.welnetra.net.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /** Whether the device is a tablet: a large or bigger screen. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
