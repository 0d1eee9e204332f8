/*
 * Encodes a string in the given charset. Before Gingerbread, which lacks String.getBytes(Charset),
 * it encodes by charset name instead and returns null if that name is unsupported.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.stream;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CharsetUtils {

    public static byte[] getBytes(String s, Charset charset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            try {
                return s.getBytes(charset.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        } else return s.getBytes(charset);
    }

}
