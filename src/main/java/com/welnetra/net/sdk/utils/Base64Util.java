package com.welnetra.net.sdk.utils;

import android.util.Base64;

/**
 * Base64 text of bytes, without line breaks, and back.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
