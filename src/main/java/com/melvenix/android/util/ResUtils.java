package com.melvenix.android.util;

import androidx.annotation.StringRes;

/** Strings of the app's resources. */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(@StringRes int resId) {
        return AppUtils.getString2(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return AppUtils.getFormattedString(resId, args);
    }
}
