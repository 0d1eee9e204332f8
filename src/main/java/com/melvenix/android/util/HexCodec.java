/*
 * Encodes bytes as Base64 text with the standard alphabet and '=' padding, and decodes such text
 * back to bytes. The encoder puts CRLF after every 60 characters, and the decoder skips characters
 * up to ' ' at group starts, so the encoder's own output decodes again. encode and decode forward
 * to encodeToString and decodeToBytes.
 */
package com.melvenix.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexCodec {

    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * E.g. 'a' gives 26 and '9' gives 61; '=' counts as 0 and any other character throws
     * RuntimeException.
     */
    static int decodeChar(char code) {
        if ((code >= 'A') && (code <= 'Z'))
            return code - 'A';
        if ((code >= 'a') && (code <= 'z'))
            return 26 + (code - 'a');
        if ((code >= '0') && (code <= '9'))
            return 52 + (code - '0');
        if (code == '+')
            return 62;
        if (code == '/')
            return 63;
        if (code == '=')
            return 0;
        throw new RuntimeException("unexpected code: " + code);
    }

    /**
     * Reads four characters into a 24-bit value and writes up to three bytes; '=' in third place
     * gives one byte, '=' in fourth place gives two, and either ends decoding, ignoring what
     * follows. Whitespace is skipped only between groups, and a final group shorter than four
     * characters throws an index exception.
     */
    public static void decodeBase64(String s, OutputStream os) throws IOException {
        int i = 0, len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ')
                i++;
            if (i == len)
                break;
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }
    }

    public static byte[] decodeToBytes(String s) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            decodeBase64(s, os);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        return os.toByteArray();
    }

    public static String encodeToString(byte[] binaryData) {
        return encodeBase64(binaryData, 0, binaryData.length, null).toString();
    }


    /**
     * Appends to buf, or to a new buffer if buf is null, and returns it. For 5 bytes at offset 0,
     * end is 2, so one group gives 4 characters and i stops at 3, which equals 0 + 5 - 2. The last
     * two bytes then give three characters and '=': 8 in all.
     */
    public static StringBuffer encodeBase64(byte[] binaryData, int offset, int len, StringBuffer buf) {
        if (buf == null)
            buf = new StringBuffer(binaryData.length * 3 / 2);
        int end = len - 3;
        int i = offset;
        int n = 0;
        while (i <= end) {
            int d = ((((int) binaryData[i]) & 0x0ff) << 16)
                    | ((((int) binaryData[i + 1]) & 0x0ff) << 8)
                    | (((int) binaryData[i + 2]) & 0x0ff);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append(ALPHABET[d & 63]);
            i += 3;

            // The test passes on a line's 15th group, so each full line holds 60 characters before
            // the CRLF.
            if (n++ >= 14) {
                n = 0;
                buf.append("\r\n");
            }
        }

        if (i == offset + len - 2) {
            int d = ((((int) binaryData[i]) & 0x0ff) << 16)
                    | ((((int) binaryData[i + 1]) & 255) << 8);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == offset + len - 1) {
            int d = (((int) binaryData[i]) & 255) << 16;

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf;
    }
    public static String encode(byte[] data) {
        return encodeToString(data);
    }

    public static byte[] decode(String s) {
        return decodeToBytes(s);
    }
}
