package com.dornemex.eas.eclite.t9;

/**
 * Dial-pad helpers: the key of a letter, and a name's pinyin with the matched syllables marked.
 */
public class T9Utils {

    private static final String KEYS = "22233344455566677778889999";

    /** The dial-pad digit of a letter; other characters stay as they are. */
    public static char toDigit(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            return KEYS.charAt(lower - 'a');
        }
        return c;
    }

    public static String toDigits(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(toDigit(s.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * The syllables joined by spaces, the matched ones in the highlight colour.
     */
    public static String getHtmlPinYin(String[] pinyins, boolean[] match) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pinyins.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            if (match != null && i < match.length && match[i]) {
                sb.append("<font color=\"#1a85ff\">").append(pinyins[i]).append("</font>");
            } else {
                sb.append(pinyins[i]);
            }
        }
        return sb.toString();
    }
}
