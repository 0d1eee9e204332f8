package us.zoom.androidlib.util;

/**
 * String tests used across the meeting code.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    /** Whether the two strings are equal, null and "" counting as the same. */
    public static boolean isSameString(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
