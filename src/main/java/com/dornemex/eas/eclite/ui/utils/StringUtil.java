package com.dornemex.eas.eclite.ui.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }
}
