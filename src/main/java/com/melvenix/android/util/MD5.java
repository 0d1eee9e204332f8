package com.melvenix.android.util;

/**
 * The MD5 of a text as 32 hex digits.
 */
public class MD5 {

    public static String toMD5(String text) {
        return LocalFileUtils.getMd5Token(text == null ? "" : text);
    }

    private MD5() {
    }
}
