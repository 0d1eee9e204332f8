package com.melvenix.android.util;

import android.text.SpannableString;

/**
 * Text checks and highlighting used by the app list.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return StringUtils2.isBlank(text);
    }

    /** The text with every match of the query in the colour. */
    public static SpannableString highlight(String text, String query, int color) {
        return StringUtils2.highlight(text, query, color);
    }

    private StringUtil() {
    }
}
