package com.melvenix.android.util;

import androidx.annotation.StringRes;

/** Formatted resource strings for request results. */
public final class RequestExecutor {

    private RequestExecutor() {
    }

    public static String getFormattedString(@StringRes int resId, Object... args) {
        return ResUtils.getString(resId, args);
    }
}
