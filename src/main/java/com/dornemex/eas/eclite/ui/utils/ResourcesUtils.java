package com.dornemex.eas.eclite.ui.utils;

/**
 * A string resource.
 */
public class ResourcesUtils {

    public static String string(int resId) {
        return AppHelper.getString3(resId);
    }
}
