/*
 * Formats and parses dates with shared SimpleDateFormat instances and with formatters built per
 * call. SimpleDateFormat keeps internal state, so methods that use the shared instances are
 * synchronized on the class. Methods that take a pattern string build a fresh formatter in the
 * default locale and time zone each time.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * These are public and mutable, so use them through the synchronized methods; concurrent use
     * of one SimpleDateFormat can corrupt results.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * 按指定格式格式化日期，date 为空时返回 null
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null)
            return null;
        return format(date, new SimpleDateFormat(pattern));
    }

    /**
     * The class lock also covers the format passed in, so passing a shared instance is serialized
     * with the other synchronized methods.
     */
    public static synchronized String format(Date date, DateFormat format) {
        if (date == null) {
            return null;
        }
        return format.format(date);
    }

    public static String formatDateTime(Date date) {
        if (date == null)
            return null;
        return format(date, dateTimeFormat);
    }

    /**
     * The Long is unboxed, so null throws NullPointerException.
     */
    public static String formatDateSlash(Long time) {
        return formatWithPattern(new Date(time), "yyyy/MM/dd");
    }

    public static String formatTime(Long time) {
        return formatWithPattern(new Date(time), "HH:mm");
    }

    public static synchronized String getCurrentDate() {

        Calendar now = Calendar.getInstance();
        return dateFormat.format(now.getTime());
    }

    public static synchronized String getCurrentDateTime() {
        Calendar now = Calendar.getInstance();
        return dateTimeFormat.format(now.getTime());
    }

    public static synchronized String getCurrentDateTimeMillis() {
        Calendar now = Calendar.getInstance();
        return dateTimeMillisFormat.format(now.getTime());
    }

    public static String formatWithPattern(Date mDate, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.format(mDate);
    }

    public static void refreshTimeZone() {
        refreshTimeZones();
    }

    /**
     * Each shared format keeps the default zone it had when created. Call this after the device
     * zone changes so they follow it. Per-call formatters need no refresh.
     */
    public static void refreshTimeZones() {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeMillisFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        compactDateFormat.setTimeZone(TimeZone.getDefault());
    }

    public static Date parseDate(String dateAsStr, String pattern) {
        return parseDate(dateAsStr, new SimpleDateFormat(pattern));
    }

    /**
     * Returns null for null input. Unparseable text throws IllegalArgumentException wrapping the
     * ParseException.
     */
    public static synchronized Date parseDate(String dateAsStr, DateFormat f) {
        if (dateAsStr == null) {
            return null;
        }
        try {
            return f.parse(dateAsStr);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Goes through parseDate, so unparseable text throws IllegalArgumentException instead of
     * returning null.
     */
    public static Timestamp parseTimestamp(String source, String pattern) {
        if (source == null) {
            return null;
        }
        return new Timestamp(parseDate(source, pattern).getTime());
    }

    public static Time parseSqlTime(String source, String pattern) {
        if (source == null) {
            return null;
        }
        return new Time(parseDate(source, pattern).getTime());
    }
}
