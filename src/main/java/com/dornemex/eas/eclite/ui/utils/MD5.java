package com.dornemex.eas.eclite.ui.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5 {

    public static String toMD5(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
