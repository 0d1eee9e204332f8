package com.huawei.sharedrive.sdk.android.util;

/**
 * Blank tests on strings: null, empty or only white space is blank.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
