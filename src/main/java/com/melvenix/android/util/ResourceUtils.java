package com.melvenix.android.util;

import androidx.annotation.StringRes;

/**
 * Strings from the app's resources, read through the application context.
 */
public class ResourceUtils {

    public static String getString(@StringRes int resId) {
        return AppUtils.getAppContext().getString(resId);
    }

    public static String getString2(@StringRes int resId) {
        return getString(resId);
    }

    public static String formatString(@StringRes int resId, Object... args) {
        return AppUtils.getAppContext().getString(resId, args);
    }

    public static String getFormattedString(@StringRes int resId, Object... args) {
        return formatString(resId, args);
    }

    private ResourceUtils() {
    }
}
