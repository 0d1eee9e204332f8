/*
 * Converts between bytes and Base64 text, either with a caller-chosen 65-character alphabet whose
 * last character pads or through Android's Base64 class. The custom encoder splits each three
 * input bytes into four 6-bit indices, and the custom decoder reverses that. Both collect bytes in
 * a ByteArrayOutputStream and convert them with the named charset.
 */
package com.almetix.iapprevision_iwebrevision;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class Base64Codec {

  /**
   * Sixty-four digit characters followed by '=' at index 64, the value encodeCustom uses for
   * missing input and decodeCustom reads as padding.
   */
  public static final String BASE64_CHARS_DEFAULT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

  public static final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

  public static String encodeCustom(byte[] bSrc, String CharSet, String alpha) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    byte[] SixBits = new byte[4];
    int nPos = 0;
    String str = null;
    // The local copy shadows the class constant, and a null or empty alphabet falls back to the
    // default.
    String BASE64_CHARS = alpha;
    if (BASE64_CHARS == null || "".equalsIgnoreCase(BASE64_CHARS))
      BASE64_CHARS = BASE64_CHARS_DEFAULT;
    try {
      while (nPos < bSrc.length) {
        // For the single byte 0x4D the indices are 19, 16, 64, 64, which the default alphabet
        // turns into "TQ==".
        SixBits[0] = (byte) ((bSrc[nPos] & 0xFC) >> 2);
        SixBits[1] = (byte) ((bSrc[nPos++] & 0x03) << 4);
        if (nPos < bSrc.length) {
          SixBits[1] += (byte) (((int) bSrc[nPos] & 0xF0) >> 4);
          SixBits[2] = (byte) ((bSrc[nPos++] & 0x0F) << 2);
          if (nPos < bSrc.length) {
            SixBits[2] += (byte) (((int) bSrc[nPos] & 0xC0) >> 6);
            SixBits[3] = (byte) ((int) bSrc[nPos++] & 0x3F);
          } else
            SixBits[3] = 64;
        } else {
          SixBits[2] = 64;
          SixBits[3] = 64;
        }
        for (int j = 0; j <= 3; j++) {
          // write keeps only the low byte of each character. An alphabet shorter than 65
          // characters throws the caught exception, leaving only the groups already written.
          bout.write(BASE64_CHARS.charAt((int) SixBits[j]));
        }
      }
    } catch (StringIndexOutOfBoundsException e) {

    }

    try {
      // An unsupported charset leaves str null, and null is returned.
      str = new String(bout.toByteArray(), CharSet);
    } catch (UnsupportedEncodingException e) {

    }
    try {
      bout.close();
    } catch (IOException e) {
    }
    return str;
  }

  public static String encodeLatin1(byte[] s) {
    return Base64Codec.encodeCustom(s, "ISO8859-1", BASE64_CHARS_DEFAULT);
  }

  public static byte[] decodeCustom(String s, String CharSet, String alpha) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    byte[] bTmp = new byte[4];
    String BASE64_CHARS = alpha;
    try {
      if (BASE64_CHARS == null || "".equalsIgnoreCase(BASE64_CHARS))
        BASE64_CHARS = BASE64_CHARS_DEFAULT;
      byte[] bytes = null;
      try {
        bytes = s.getBytes(CharSet);
      } catch (UnsupportedEncodingException e2) {

      }
      int nPos = 0;
      while (nPos < bytes.length) {
        for (int j = 0; j <= 3; j++) {
          if (nPos >= bytes.length)
            bTmp[j] = 64;
          else {
            // Characters outside the alphabet become 65 instead of -1, and slots past the end of
            // input become padding.
            bTmp[j] = (byte) BASE64_CHARS.indexOf(bytes[nPos]);
            if (bTmp[j] < 0)
              bTmp[j] = 65;
          }
          nPos++;
        }
        // Tracing "TQ==": 19 and 16 give (19 << 2) + 1 = 77, the byte 0x4D, and padding in the
        // third slot stops after that byte.
        bout.write((byte) (((bTmp[0] & 0x3F) << 2) + ((bTmp[1] & 0x30) >> 4)));
        if (bTmp[2] != 64) {
          bout.write((byte) (((bTmp[1] & 0x0F) << 4) + ((bTmp[2] & 0x3C) >> 2)));
          if (bTmp[3] != 64) {
            bout.write((byte) (((bTmp[2] & 0x03) << 6) + (bTmp[3] & 0x3F)));
          }
        }
      }
    } catch (StringIndexOutOfBoundsException e) {
    }
    byte[] bRet = bout.toByteArray();
    try {
      bout.close();
    } catch (IOException e) {
    }
    return bRet;
  }

  /**
   * Android system base64 encode method with default flags.
   *
   * @param input
   *          byte array
   * @return encoded string value
   */
  public static String encodeBase64(byte[] input) {
    // The DEFAULT flag wraps output into lines of at most 76 characters, each ending in a newline,
    // unlike encodeLatin1.
    return Base64.encodeToString(input, Base64.DEFAULT);
  }

  /**
   * Android system base64 decode method with default flags.
   *
   * @param input
   *          source string
   * @return byte array value
   */
  public static byte[] decodeBase64(String input) {
    return Base64.decode(input, Base64.DEFAULT);
  }

}
