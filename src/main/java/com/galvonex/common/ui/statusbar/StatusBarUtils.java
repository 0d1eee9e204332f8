package com.galvonex.common.ui.statusbar;

import android.content.Context;

import com.galvonex.common.util.CommonUtils;

/**
 * The status bar's height in pixels.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

    public static int getHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
