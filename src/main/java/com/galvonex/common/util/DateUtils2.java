package com.galvonex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers in epoch milliseconds and "yyyy-MM-dd" text (see {@link DateUtils}).
 */
public final class DateUtils2 {
    private DateUtils2() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDateString() {
        return DateUtils.currentDate();
    }

    /** Epoch milliseconds of the day "yyyy-MM-dd" moved by count units of unitMillis; 0 if unparsable. */
    public static long getOffsetTime(String date, long count, long unitMillis) {
        try {
            return new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.getDefault()).parse(date).getTime()
                    + count * unitMillis;
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** A message time in "yyyy-MM-dd HH:mm:ss" (see {@link DateUtils#formatSendTime}). */
    public static String normalizeTime(String time) {
        return DateUtils.formatSendTime(time);
    }
}
