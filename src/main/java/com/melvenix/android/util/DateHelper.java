package com.melvenix.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Day-level date helpers for the sign-in reminders. */
public final class DateHelper {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateHelper() {
    }

    /** Midnight at the start of the date's day. */
    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date == null ? new Date() : date);
    }

    /**
     * Whether two date texts fall on the same day; each may be "yyyy-MM-dd" or start with it
     * ("yyyy-MM-dd HH:mm:ss"). Empty texts are never the same day.
     */
    public static boolean isSameDay(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        Date a = parseDay(first);
        Date b = parseDay(second);
        return a != null && b != null && a.getTime() == b.getTime();
    }

    private static Date parseDay(String text) {
        String day = text.trim();
        if (day.length() > DATE_PATTERN.length()) {
            day = day.substring(0, DATE_PATTERN.length());
        }
        try {
            return truncateToDay(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(day));
        } catch (ParseException e) {
            return null;
        }
    }
}
