/*
 * Blank checks that accept null; isBlankOrNull also treats the exact text "null" as blank.
 */
package app.header;

public final class StringUtils2 {

    public static boolean isBlank(final String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlankOrNull(final String str) {
        return isBlank(str) || "null".equals(str);
    }

}
