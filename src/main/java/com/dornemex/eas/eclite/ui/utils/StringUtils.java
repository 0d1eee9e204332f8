package com.dornemex.eas.eclite.ui.utils;

/**
 * 字符串判断工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * 严格判空：null、空白串以及 "null" 字样都算空
     */
    public static boolean isStickBlank(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * 字节数（字符串形式）转成可读的大小
     */
    public static String getFileSize(String bytes) {
        return StringUtils2.formatFileSize(bytes);
    }

    /**
     * 去掉末尾的空白与换行
     */
    public static String doCheckLast(String s) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }
}
