package com.dornemex.eas.eclite.ui.utils.display;

import android.util.DisplayMetrics;

import com.dornemex.eas.eclite.ui.utils.AppHelper;

/**
 * The screen's metrics.
 */
public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return AppHelper.DisplayUtils.getDisplayMetrics();
    }
}
