package com.melvenix.android.util;

import java.util.List;

/**
 * Text checks and joins used by the person store and the requests.
 */
public class StringHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty, blank or the literal "null". */
    public static boolean isBlank(String text) {
        return StringUtils2.isBlank(text);
    }

    /** The items quoted and joined by commas, for a SQL "in (...)". */
    public static String joinQuoted(List<String> items) {
        return StringUtils2.joinQuoted(items);
    }

    private StringHelper() {
    }
}
