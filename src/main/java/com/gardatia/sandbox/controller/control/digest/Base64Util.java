package com.gardatia.sandbox.controller.control.digest;

import android.util.Base64;

/**
 * Base64 text of a digest.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
