package com.dornemex.eas.eclite.ui.utils;

/**
 * 字符串判断
 */
public class StringHelper {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isValidPhone(String phone) {
        return StringUtils2.isValidPhone(phone);
    }

    /** 不是英文字母（用于把 # 等归到一组） */
    public static boolean isNonLetter(char c) {
        return !StringUtils2.isLetter(c);
    }
}
