package com.dornemex.eas.eclite.ui.utils;

/**
 * A string resource.
 */
public class ResUtils {

    public static String getString(int resId) {
        return AppHelper.getString3(resId);
    }
}
