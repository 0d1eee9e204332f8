package com.dornemex.eas.eclite.ui.utils;

/**
 * Base64 text of bytes (see Base64Coder).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return Base64Coder.encodeToString(data);
    }
}
