/*
 * XORs byte arrays with one key byte derived from their length and can write the result to a file.
 * The String and File overloads funnel into the byte-array-and-File versions, which change the
 * buffer in place and then write it with FileUtils.writeToFile. Because the key depends only on
 * the length and XOR undoes itself, applying the same method twice to the same data restores it.
 */
package com.gardatia.sandbox.controller.util;

import android.text.TextUtils;

import java.io.File;

public class CipherUtils {

    public static void doCipher(byte[] buf) {
        // The key is the low byte of the constant plus the length, so every byte gets the same key
        // and all buffers of equal length share it; an empty buffer is left as is.
        byte key = (byte) (538118422 + buf.length);
        for (int i = 0; i < buf.length; i++) {
            buf[i] ^= key;
        }
    }

    public static byte[] doCipherByte(byte[] buf) {
        byte key = (byte) (538118422 + buf.length);
        // Since + binds tighter than >>, each fallback takes the next higher byte of the same sum,
        // replacing a zero key up to three times.
        key = key == 0 ? (byte) (538118422 + buf.length >> 8) : key;
        key = key == 0 ? (byte) (538118422 + buf.length >> 16) : key;
        key = key == 0 ? (byte) (538118422 + buf.length >> 24) : key;
        for (int i = 0; i < buf.length; i++) {
            buf[i] ^= key;
        }
        return buf;
    }

    public static boolean doCipher(String src, String dest) {
        return doCipher(new File(src), new File(dest));
    }

    public static boolean doCipherByte(String src, String dest) {
        return doCipherByte(new File(src), new File(dest));
    }

    public static boolean doCipher(File src, File dest) {
        // A null from readBytes is turned into a false return by the byte-array overload.
        byte[] buf = FileUtils.readBytes(src);
        return doCipher(buf, dest);
    }

    public static boolean doCipherByte(File src, File dest) {
        byte[] buf = FileUtils.readBytes(src);
        return doCipherByte(buf, dest);
    }

    public static boolean doCipher(byte[] buf, String dest) {
        if (buf == null || TextUtils.isEmpty(dest)) {
            return false;
        }
        return doCipher(buf, new File(dest));
    }

    public static boolean doCipherByte(byte[] buf, String dest) {
        if (buf == null || TextUtils.isEmpty(dest)) {
            return false;
        }
        return doCipherByte(buf, new File(dest));
    }

    public static boolean doCipher(byte[] buf, File dest) {

        if (buf == null) {
            return false;
        }

        // The caller's array holds the transformed bytes after this call, whether or not the write
        // succeeds.
        doCipher(buf);

        return FileUtils.writeToFile(dest, buf);
    }

    public static boolean doCipherByte(byte[] buf, File dest) {

        if (buf == null) {
            return false;
        }

        doCipherByte(buf);

        return FileUtils.writeToFile(dest, buf);
    }

}
