/*
 * Stateless helpers: the same length-keyed XOR as CipherUtils.doCipher, order-free list
 * comparison, comma-joined list conversion, a large-screen check, and a pair of integers computed
 * from a string's bytes that uniqueLong and uniqueString pack into a long or hex text.
 */
package com.gardatia.sandbox.controller.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;

import com.gardatia.sandbox.controller.UUSandboxLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CmnUtils {


    /**
     * Same key as CipherUtils.doCipher, so either class reverses the other's output for a buffer
     * of the same length.
     */
    public static void doCipher(byte[] buf) {
        byte key = (byte) (538118422 + buf.length);
        for (int i = 0; i < buf.length; i++) {
            buf[i] ^= key;
        }
    }

    /**
     * Equality here means equal sizes and every element of each list found in the other, ignoring
     * order; repeats are only weighed by size, so [a,a,b] and [a,b,b] compare equal.
     */
    public static boolean isListEqual(List list1, List list2) {
        if (list1 == list2) {
            return true;
        }

        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        } else if (list1.size() != list2.size()) {
            return false;
        }

        for (Object pkg : list1) {
            if (!list2.contains(pkg)) {
                return false;
            }
        }

        for (Object pkg : list2) {
            if (!list1.contains(pkg)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isPad(Context context) {
        boolean isPad = false;
        try {
            // Large and extra-large screen size classes count as a pad; any failure is logged and
            // gives false.
            isPad = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable e) {
            UUSandboxLog.e("CmnUtils", e);
        }
        return isPad;
    }

    /**
     * Items are joined without escaping, so an item that contains a comma will not survive a round
     * trip through stringToList.
     */
    public static String listToString(List<String> list) {
        if (list != null && !list.isEmpty()) {
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(item);
            }
            return sb.toString();
        }
        return "";
    }

    public static List<String> stringToList(String string) {
        if (TextUtils.isEmpty(string)) {
            return Collections.emptyList();
        }

        // split drops trailing empty strings, so "a,b," gives [a, b] and "," gives an empty array,
        // hence the check below; Arrays.asList returns a fixed-size list.
        String[] ss = string.split(",");
        if (ss.length == 0) {
            return Collections.emptyList();
        }

        return Arrays.asList(ss);
    }


    public static Pair<Integer, Integer> unique(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        byte[] str_b = s.getBytes();
        // Each byte is added after shifting left by four, then the top nibble is cleared and
        // folded back into bits 4 to 7; for "ab": 97, then 97 * 16 + 98 = 1650.
        int hash = 0;
        for (int i = 0; i < str_b.length; i++) {
            hash = (hash << 4) + str_b[i];
            int g = (0xf0000000 & hash);
            hash = hash ^ g ^ g >>> 24;
        }

        // Packs first, middle and last byte plus the length into overlapping bit fields; a
        // negative byte from getBytes() under the default charset sign-extends over the higher
        // fields.
        int special_info = str_b[0];
        special_info = special_info | str_b[str_b.length >> 1] << 6;
        special_info = special_info | str_b[str_b.length - 1] << 12;
        special_info = special_info | str_b.length << 20;

        return new Pair<>(hash, special_info);
    }

    public static long uniqueLong(String s) {
        long result = 0L;
        Pair<Integer, Integer> pair = unique(s);
        if (pair != null) {
            // The hash fills the upper 32 bits and special_info, zero-extended, the lower 32; a
            // null or empty string gives 0.
            result = ((long) pair.first) << 32 | (pair.second & 0xFFFFFFFFL);
        }
        return result;
    }

    public static String uniqueString(String s) {
        Pair<Integer, Integer> pair = unique(s);
        if (pair != null) {
            // Both ints are printed as unpadded hex, so "ab" begins with 672; where one part ends
            // and the next begins cannot be recovered from the text.
            return String.format("%x%x", pair.first, pair.second);
        }
        return null;
    }
}
