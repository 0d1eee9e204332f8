package com.galvonex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and day checks in the device's time zone.
 */
public final class DateUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static TimeZone timeZone = TimeZone.getDefault();

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    /** Takes up a time zone change of the device. */
    public static synchronized void refreshTimeZone() {
        TimeZone.setDefault(null);
        timeZone = TimeZone.getDefault();
    }

    /** The time zone's offset from GMT, like "GMT+08:00". */
    public static String getTimezone() {
        int offset = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offset / 60, offset % 60);
    }

    /** The time zone's id, like "Asia/Shanghai". */
    public static String getTimeZoneId() {
        return timeZone.getID();
    }

    /** Today as "yyyy-MM-dd". */
    public static String currentDate() {
        return format(DATE_PATTERN).format(new Date());
    }

    /**
     * The date "yyyy-MM-dd" moved by count units of unitMillis; the text back when it can't be
     * parsed.
     */
    public static String offsetDate(String date, long count, long unitMillis) {
        SimpleDateFormat format = format(DATE_PATTERN);
        try {
            Date parsed = format.parse(date);
            return format.format(new Date(parsed.getTime() + count * unitMillis));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDate(long millis) {
        return format(DATE_PATTERN).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(DATE_TIME_PATTERN).format(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return format(DATE_TIME_PATTERN).format(date);
    }

    /** A time of day (epoch milliseconds) as "HH:mm" in the named zone (an id or "GMT+08:00"). */
    public static String formatTimeWithZone(long millis, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(zone == null || zone.length() == 0 ? timeZone : TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    /** A duration in milliseconds in the given format (read in GMT, so 0 is "00:00"). */
    public static String formatDuration(long durationMillis, SimpleDateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(durationMillis));
    }

    /**
     * A message send time in "yyyy-MM-dd HH:mm:ss": epoch milliseconds are formatted, date text
     * with or without seconds is reformatted; the text back when it is neither.
     */
    public static String formatSendTime(String sendTime) {
        if (sendTime == null) return null;
        String text = sendTime.trim();
        try {
            return formatTime(Long.parseLong(text));
        } catch (NumberFormatException ignored) {
        }
        String[] patterns = {DATE_TIME_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN};
        for (String pattern : patterns) {
            try {
                return formatDateTime(format(pattern).parse(text));
            } catch (ParseException ignored) {
            }
        }
        return sendTime;
    }

    public static boolean isToday(Date date) {
        if (date == null) return false;
        Calendar now = Calendar.getInstance(timeZone);
        Calendar day = Calendar.getInstance(timeZone);
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isCurrentDay(Date date) {
        return isToday(date);
    }

    /** A date after the epoch's first day (0 or a missing time is no date). */
    public static boolean isValidDate(Date date) {
        return date != null && date.getTime() > 24L * 60 * 60 * 1000;
    }
}
