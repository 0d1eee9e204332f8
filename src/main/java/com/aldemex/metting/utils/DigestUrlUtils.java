/*
 * Computes MD5 hex digests and turns a URL's query into a key/value map, using static methods that
 * share no state. md5 hashes the UTF-8 bytes and formats them with toHex. parseQueryParams decodes
 * the whole URL, lets extractQuery cut out the text after the first '?', then splits it into
 * pairs.
 */
package com.aldemex.metting.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DigestUrlUtils {
    public static String md5(String str) {
        // Null or empty input returns "" without hashing.
        if (null == str || "".equals(str)) {
            return "";
        }
        String md5 = "";
        // If MD5 or UTF-8 is unavailable, the catch blocks return the input text unchanged instead
        // of a digest.
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update((str).getBytes("UTF-8"));
            byte s[] = md.digest();
            md5 = toHex(s);
        } catch (NoSuchAlgorithmException e) {
            md5 = String.valueOf(str);
        } catch (UnsupportedEncodingException e) {
            md5 = String.valueOf(str);
        }
        return md5;
    }

    public static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking gives the unsigned value 0..255, and values below 16 get a leading zero so
            // every byte is two characters: byte -1 gives "ff", byte 10 gives "0a".
            int i = b & 0xff;
            if (i < 0x10) {
                r.append('0');
            }
            r.append(Integer.toHexString(i));
        }
        return r.toString();
    }

    private static String extractQuery(String query) {
        query = query.trim();
        int start = query.indexOf("?");
        String qString = null;
        // A '?' at index 0, or no '?' at all, yields null, which parseQueryParams turns into an
        // empty map.
        if (start > 0) {
            qString = query.substring(start + 1);
        }
        return qString;
    }

    public static Map<String, String> parseQueryParams(String query) {
        try {
            // Decoding runs before splitting, so '+' becomes a space; for example "h?a=1&b=x=y"
            // gives a=1 and b=x=y, because only the first '=' splits a pair.
            query = URLDecoder.decode(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> result = new HashMap<String, String>();
        String qString = extractQuery(query);
        if (qString == null) {
            return result;
        }
        String[] parts = qString.split("[&]");
        for (String part : parts) {
            int split = part.indexOf("=");
            // Pairs with no '=' or an empty key are skipped, and a repeated key keeps its last
            // value.
            if (split > 0) {
                String key = part.substring(0, split);
                String value = part.substring(split + 1);
                result.put(key, value);
            }
        }
        return result;
    }
}
