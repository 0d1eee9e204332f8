package com.galvonex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between date text in a given pattern and epoch milliseconds.
 */
public final class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    /** Epoch milliseconds of the text in the pattern; 0 when it can't be parsed. */
    public static long parseToMillis(String text, String pattern) {
        if (text == null || pattern == null) return 0L;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
