package com.melvenix.android.util;

import java.util.List;

/**
 * List helpers of the data helpers; see {@link StringUtils2}.
 */
public class ListUtils {

    /** The items quoted and joined by commas, for a SQL "in (...)". */
    public static String joinQuoted(List<String> items) {
        return StringUtils2.joinQuoted(items);
    }

    /** True when the list holds at least the given number of items. */
    public static boolean hasAtLeast(List<?> list, int least) {
        return StringUtils2.hasAtLeast(list, least);
    }

    private ListUtils() {
    }
}
