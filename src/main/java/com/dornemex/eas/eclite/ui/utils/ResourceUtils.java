package com.dornemex.eas.eclite.ui.utils;

/**
 * 读取字符串资源
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppHelper.getString3(resId);
    }
}
