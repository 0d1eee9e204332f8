package com.galvonex.common.util;

import android.text.TextUtils;

/**
 * Normalises a message time text to "yyyy-MM-dd HH:mm:ss": epoch milliseconds (all digits) are
 * formatted, other text is cut to whole seconds.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) return time;
        String text = time.trim();
        boolean digits = true;
        for (int i = 0; i < text.length() && digits; i++) digits = Character.isDigit(text.charAt(i));
        if (digits) {
            try {
                return DateUtils.formatTime(Long.parseLong(text));
            } catch (NumberFormatException e) {
                return time;
            }
        }
        return text.length() > 19 ? text.substring(0, 19) : text;
    }
}
