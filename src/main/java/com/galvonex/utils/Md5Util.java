/*
 * Hashes a string's bytes (in the platform default charset) with MD5 and returns 32 uppercase hex
 * characters. Null input gives an empty string.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

public class Md5Util {
    public static final String md5Hex(String str) {
        if (str == null)
            return "";
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char[] mds = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask keeps just the high nibble. For
                // example, byte -1 gives 0x0FFFFFFF & 0xf = 15, which maps to 'F'.
                mds[k++] = hexDigits[byte0 >>> 4 & 0xf];
                mds[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(mds); // 返回摘要的十六进制字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
