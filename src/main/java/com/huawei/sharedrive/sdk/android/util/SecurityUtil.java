/*
 * Hashes a byte array with the named MessageDigest algorithm and returns the digest as a hex
 * string, for example 32 characters for a 16-byte MD5 result. An unknown algorithm name is logged
 * and yields null.
 */
package com.huawei.sharedrive.sdk.android.util;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import org.apache.shiro.codec.Hex;

public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    public static String digest(byte[] msg, String algorithm) {
        String dic = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            byte[] hash = digester.digest(msg);
            dic = Hex.encodeToString(hash);
        } catch (GeneralSecurityException e) {
            Log.i(TAG, e.getMessage() + "");
        }
        return dic;
    }
}
