package com.melvenix.android.util;

import java.util.Locale;

/**
 * Checks on values that may be missing.
 */
public class VerifyTools {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The text without surrounding blanks; "" for null. */
    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /** True for an image file type or extension (jpg, jpeg, png, gif, bmp, webp), with or without a dot. */
    public static boolean isImage(String type) {
        if (type == null) {
            return false;
        }
        String t = type.trim().toLowerCase(Locale.US);
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        return t.equals("jpg") || t.equals("jpeg") || t.equals("png") || t.equals("gif")
                || t.equals("bmp") || t.equals("webp") || t.startsWith("image");
    }

    private VerifyTools() {
    }
}
