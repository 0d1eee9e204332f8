package com.melvenix.android.util;

import androidx.annotation.StringRes;

/** Same as {@link ResUtils}. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static String getString(@StringRes int resId) {
        return ResUtils.getString(resId);
    }

    public static String getFormattedString(@StringRes int resId, Object... args) {
        return ResUtils.getString(resId, args);
    }
}
