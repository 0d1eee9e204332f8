/*
 * Encodes and decodes standard-alphabet Base64. Encoding packs every three input bytes into a
 * 24-bit int and emits four characters from map1, inserting CRLF after every 15 groups (60
 * characters) and '=' padding for a one- or two-byte tail. Decoding skips characters up to space
 * before each four-character group, maps characters back with decodeChar, and stops at the first
 * group containing '='.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder {
    // Mapping table from 6-bit nibbles to Base64 characters.
    static final char[] map1 = new char[64];

    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            map1[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            map1[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            map1[i++] = c;
        }
        map1[i++] = '+';
        map1[i++] = '/';
    }

    static int decodeChar(char c) {//0-63
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        // '=' counts as 0 so a padded group still combines into tri, and decodeToStream then
        // decides how many bytes to keep.
        if (c == '=') {
            return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }


    public static void decodeToStream(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            // Characters up to space are skipped only before a group, never inside one.
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == len) {
                break;
            }
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12) +
                    (decodeChar(s.charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));
            // For example, "TWE=" gives 77 and 97 ("Ma") and then stops, because its fourth
            // character is '='.
            out.write((tri >> 16) & 255);
            if (s.charAt(i + 2) == '=') {
                break;
            }
            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            out.write(tri & 255);
            i += 4;
        }
    }

    public static byte[] decode(String s) {
        return decodeToBytes(s);
    }

    public static byte[] decodeToBytes(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeToStream(s, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        return out.toByteArray();
    }

    public static String encodeToString(byte[] data) {
        return encodeToBuffer(data, 0, data.length, null).toString();
    }

    public static StringBuffer encodeToBuffer(byte[] data, int off, int len, StringBuffer buf) {
        if (buf == null) {
            // Sized at 1.5 times the whole array, which exceeds the 4/3 growth plus two line-break
            // characters per 45 input bytes.
            buf = new StringBuffer((data.length * 3) / 2);
        }
        // end is the last start index at which a full three-byte group fits. With off 0 and len 5,
        // end is 2, so one group is encoded and two bytes are left for the tail branches.
        int end = off + len - 3;
        int linei = 0;
        int dataindex = off;
        while (dataindex <= end) {
            int d = ((((int) data[dataindex++]) & 0xff) << 16) |
                    ((((int) data[dataindex++]) & 0xff) << 8) |
                    (((int) data[dataindex++]) & 0xff);
            buf.append(map1[(d >> 18) & 63]);
            buf.append(map1[(d >> 12) & 63]);
            buf.append(map1[(d >> 6) & 63]);
            buf.append(map1[d & 63]);
            linei++;
            // Line break after every 15 groups
            if (linei >= 15) {
                linei = 0;
                buf.append("\r\n");
            }
        }
        // Two leftover bytes produce three characters and one '=', and one leftover byte produces
        // two characters and "==".
        if (dataindex == off + len - 2) {
            int d = ((((int) data[dataindex++]) & 0xff) << 16) |
                    ((((int) data[dataindex++]) & 0xff) << 8);
            buf.append(map1[(d >> 18) & 63]);
            buf.append(map1[(d >> 12) & 63]);
            buf.append(map1[(d >> 6) & 63]);
            buf.append("=");
        } else if (dataindex == off + len - 1) {
            int d = ((((int) data[dataindex++]) & 0xff) << 16);
            buf.append(map1[(d >> 18) & 63]);
            buf.append(map1[(d >> 12) & 63]);
            buf.append("==");
        }
        return buf;
    }
}
