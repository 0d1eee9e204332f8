package com.melvenix.android.util;

import java.nio.charset.Charset;

/**
 * Text checks used by the older screens.
 */
public class StringUtils {

    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Blank, or the literal "null" a server sends for a missing value. */
    public static boolean isStickBlank(String text) {
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    /** The value, or the fallback when the value is blank. */
    public static String setValueIfNullValue(String value, String fallback) {
        return isStickBlank(value) ? fallback : value;
    }

    /** The length in bytes of the text in the platform's default encoding (UTF-8 on Android). */
    public static int getByteLength(String text) {
        return text == null ? 0 : text.getBytes(Charset.defaultCharset()).length;
    }

    /** At most the first maxLength characters of the text. */
    public static String interception(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    private StringUtils() {
    }
}
