package com.dornemex.eas.eclite.ui.utils;

/**
 * 读取/格式化字符串资源
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return AppHelper.getString3(resId);
    }

    public static String formatString(int resId, Object... args) {
        return AppHelper.getFormattedString(resId, args);
    }
}
