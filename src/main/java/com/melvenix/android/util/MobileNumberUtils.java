package com.melvenix.android.util;

import android.content.Context;

/**
 * Sizes of the phone-number views.
 */
public class MobileNumberUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    private MobileNumberUtils() {
    }
}
