package com.melvenix.android.util;

import app.pinyin.PinyinConverter;

/**
 * Pinyin of names, for sorting and search. Characters that have no pinyin are kept as they are.
 */
public class PinyinUtils {

    /** The pinyin of the text, each syllable capitalised (e.g. "ZhangSan"); "" for empty text. */
    public static String toPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            String pinyin = PinyinConverter.getInstance().toPinyin(text);
            if (pinyin != null) {
                return pinyin;
            }
        } catch (Exception e) {
            // some character has no pinyin: convert character by character below
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] array = null;
            try {
                array = PinyinConverter.getInstance().getPinyinArray(c);
            } catch (Exception ignored) {
            }
            if (array != null && array.length > 0 && array[0] != null && array[0].length() > 0) {
                sb.append(Character.toUpperCase(array[0].charAt(0))).append(array[0].substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }

    /** The whole pinyin in lower case, e.g. "zhangsan". */
    public static String toFullPinyin(String text) {
        return toPinyin(text).toLowerCase();
    }

    private PinyinUtils() {
    }

    /** The first letter of the text's pinyin (lower case), or "#" when it has none. */
    public static String pinyinFirstLetter(String text) {
        String pinyin = toPinyin(text);
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char first = Character.toLowerCase(pinyin.charAt(0));
        return first >= 'a' && first <= 'z' ? String.valueOf(first) : "#";
    }
}
