/*
 * Computes MD5 digests and renders them as lowercase hex. md5 returns the raw bytes, or null on
 * failure, and md5WithByte and md5WithString hex-encode that result through bytesToHexString.
 * getMd5 instead hashes UTF-8 text with its own hex loop and rethrows failures unchecked.
 */
package com.gardatia.sandbox.controller.utility;

import java.security.MessageDigest;

/**
 * md5相关
 */
public class MD5Util {
  public static String bytesToHexString(byte[] bytes) {
    if (bytes == null) return null;
    StringBuilder ret = new StringBuilder(2 * bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      // Writes the high nibble, then the low one. Masking with 0xf after the shift drops the sign
      // extension of negative bytes, so -1 (0xff) gives "ff".
      ret.append("0123456789abcdef".charAt(0xf & (bytes[i] >> 4)))
          .append("0123456789abcdef".charAt(0xf & bytes[i]));
    }
    return ret.toString();
  }

  public static String getMd5(String text) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] bits = messageDigest.digest(text.getBytes("UTF-8"));
      final int len = bits.length;
      StringBuilder sb = new StringBuilder(len * 2);
      for (int i = 0; i < len; i++) {
        final int unsigned = bits[i] & 0xff;
        int hex = unsigned >> 4;
        // Adds a leading zero when the high nibble is 0, so 0x0a becomes "0a" rather than "a" and
        // each byte always takes two digits.
        if (0 == hex) {
          sb.append("0").append(Integer.toHexString(unsigned));
        } else {
          sb.append(Integer.toHexString(unsigned));
        }
      }
      return sb.toString();
    } catch (Throwable e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] md5(byte[] data) {
    // Returns null when hashing throws; md5WithByte then returns null as well.
    byte[] bs = null;
    try {
      final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      if (null != messageDigest) {
        messageDigest.update(data);
        bs = messageDigest.digest();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return bs;
  }

  public static String md5WithByte(byte[] data) {
    String strMd5 = null;
    byte[] bs = md5(data);
    if (null != bs) {
      strMd5 = bytesToHexString(bs);
    }

    return strMd5;
  }

  public static String md5WithString(String data) {
    // Encodes with the platform default charset, unlike getMd5, which always uses UTF-8; on
    // Android the default is UTF-8.
    return md5WithByte(data.getBytes());
  }
}
