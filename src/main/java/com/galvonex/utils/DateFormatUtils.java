/*
 * Keeps one shared set of SimpleDateFormat and PrettyDateFormat instances and uses them to turn
 * epoch millis, Date objects and date strings into display text: chat times, relative day labels,
 * plain dates and durations. The formatters are built from the current app locale when the class
 * loads. initFormats rebuilds all of them, so a locale change only reaches them after it runs
 * again. applyDefaultTimeZone, or refreshTimeZone, pushes the current default time zone into each
 * one. Relative labels come from selectDateFormat, which measures a timestamp against midnight
 * today and January 1 of this year. The chat-time methods compare the formatted date part of now
 * with that of the message.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.galvonex.language.LanguageUtils;

import app.global.resources.StringResources;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 日期格式化工具类，提供各种日期时间的格式化和解析方法
 */
public final class DateFormatUtils {

    // ===== 基础日期格式 =====
    private static SimpleDateFormat hourMinuteFormat;        // HH:mm
    private static SimpleDateFormat timeFormat;              // HH:mm:ss
    private static SimpleDateFormat weekdayFormat;           // EEEE
    private static SimpleDateFormat monthDayFormat;          // MM-dd
    private static SimpleDateFormat dateFormat;              // yyyy-MM-dd
    private static SimpleDateFormat dotDateFormat;           // yyyy.MM.dd

    // ===== 复合日期时间格式 =====
    private static SimpleDateFormat shortDateTimeFormat;     // yy-M-d H:mm
    private static SimpleDateFormat dateTimeFormat;          // yyyy-MM-dd HH:mm
    private static SimpleDateFormat dateTimeSecondFormat;    // yyyy-MM-dd HH:mm:ss
    /**
     * Its pattern is read from a string resource each time initFormats runs, and the chat-time
     * methods slice its output by position, so they depend on that text.
     */
    private static SimpleDateFormat localizedDateFormat;     // 本地化日期格式
    private static SimpleDateFormat dateTimeMillisFormat;    // yyyy-MM-dd HH:mm:ss.SSS

    // ===== 智能时间格式化 =====
    private static PrettyDateFormat prettyDateFormatCn;      // 中文智能时间格式
    /**
     * Both pretty formatters share the recent-time pattern and differ only in the full-date
     * pattern: one uses Chinese year, month and day markers, the other is dash separated.
     */
    private static PrettyDateFormat prettyDateFormat;        // 通用智能时间格式

    static {
        // Runs once when the class loads, so every static formatter is non-null before any public
        // method is used.
        initFormats();
    }

    /**
     * 初始化所有日期格式
     */
    public static void initFormats() {
        // 基础日期格式
        hourMinuteFormat = new SimpleDateFormat("HH:mm", LanguageUtils.getLocale());
        timeFormat = new SimpleDateFormat("HH:mm:ss", LanguageUtils.getLocale());
        weekdayFormat = new SimpleDateFormat("EEEE", LanguageUtils.getLocale());
        monthDayFormat = new SimpleDateFormat("MM-dd", LanguageUtils.getLocale());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", LanguageUtils.getLocale());
        dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", LanguageUtils.getLocale());

        // 复合日期时间格式
        shortDateTimeFormat = new SimpleDateFormat("yy-M-d H:mm", LanguageUtils.getLocale());
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", LanguageUtils.getLocale());
        dateTimeSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageUtils.getLocale());
        // Unlike the other formatters, the pattern here comes from resources rather than a
        // literal.
        localizedDateFormat = new SimpleDateFormat(AppUtils.getString(StringResources.core_foundation_date_format_1), LanguageUtils.getLocale());
        dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LanguageUtils.getLocale());

        // 智能时间格式化
        prettyDateFormatCn = new PrettyDateFormat("# HH:mm", "yyyy年MM月dd日 HH:mm");
        prettyDateFormat = new PrettyDateFormat("# HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * 将表示时间戳的字符串格式化为可读文本
     *
     * @param date 时间戳或日期字符串
     * @return 格式化后的日期字符串，若为空则返回空字符串
     */
    public static String toTimestampText(String date) {
        // Null or empty input gives an empty string.
        if (TextFormatUtil.isEmpty(date)) {
            return "";
        }
        // A string already shaped like a date-time with a fraction is returned as it is; anything
        // else is tried as epoch milliseconds.
        if (!isDateTimeString(date)) {
            try {
                Long timestamp = Long.parseLong(date);
                Timestamp ts = new Timestamp(timestamp);
                // Timestamp.toString renders the instant in the default zone as yyyy-mm-dd
                // hh:mm:ss.f with trailing fraction zeros trimmed, so 0 in a UTC zone gives
                // 1970-01-01 00:00:00.0.
                date = ts.toString();
            } catch (Exception e) {
            }
        }
        // A non-numeric string passes through the swallowed parse error and comes back unchanged.
        return date;
    }

    /**
     * 将日期按指定格式格式化
     *
     * @param date    待格式化的日期
     * @param pattern 日期格式模式
     * @return 格式化后的日期字符串
     */
    public static String formatDate(Date date, String pattern) {
        // Builds a new formatter on each call, with the default locale and zone, and leaves the
        // shared formatters untouched.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 根据时间戳选择适合的日期格式化器
     *
     * @param timestamp 时间戳
     * @return 相应的日期格式化器
     */
    private static SimpleDateFormat selectDateFormat(long timestamp) {
        Calendar todayDate = Calendar.getInstance();
        // Midnight today in the default zone; each branch below compares against it in whole
        // 24-hour steps.
        long today = startOfDayMillis(todayDate);
        long dBYear = startOfYearMillis(todayDate);

        // Stamps within today show only hours and minutes; with today starting at midnight on 10
        // March, 09:30 that day prints 09:30.
        if (timestamp >= today && timestamp < today + 24 * 3600 * 1000L) {
            return hourMinuteFormat;
        } else if (timestamp >= today - 24 * 3600 * 1000L) {
            // Stamps in the 24 hours before today's midnight use a resource pattern, built fresh
            // on each call.
            return new SimpleDateFormat(AppUtils.getString(StringResources.core_foundation_yesterday), LanguageUtils.getLocale());
        } else if (timestamp >= today - 24 * 3600 * 1000L * 6) {
            // Stamps up to six days before today's midnight show the weekday name: with today
            // being 10 March, 5 March at noon is five days back and lands here.
            return weekdayFormat;
        } else if (timestamp >= dBYear) {
            // Other stamps in the current year show month and day; anything before January 1 gets
            // the full date.
            return monthDayFormat;
        } else {
            return dateFormat;
        }
    }

    /**
     * 格式化为相对时间表示（今天、昨天、本周、本年等）
     *
     * @param timestamp 时间戳
     * @return 相对时间表示字符串
     */
    public static String formatRelativeTime(long timestamp) {
        SimpleDateFormat sdf = selectDateFormat(timestamp);
        // When the app is not in Chinese and the formatted text equals the raw yesterday resource
        // string, the English literal Yesterday is returned instead.
        if (!LanguageUtils.isChinese() && sdf.format(timestamp).equals(AppUtils.getString(StringResources.core_foundation_yesterday))) {
            return "Yesterday";
        }
        return sdf.format(timestamp);
    }

    /**
     * 获取中文智能时间格式化器
     *
     * @return 中文智能时间格式化器
     */
    public static PrettyDateFormat getPrettyDateFormatCn() {
        // Returns the instance current at call time; a caller holding it keeps the old object
        // after initFormats replaces the field.
        return prettyDateFormatCn;
    }

    /**
     * 获取通用智能时间格式化器
     *
     * @return 通用智能时间格式化器
     */
    public static PrettyDateFormat getPrettyDateFormat() {
        return prettyDateFormat;
    }

    /**
     * 格式化时间（完整格式）
     *
     * @param date 日期
     * @return 格式化后的时间字符串
     */
    public static String formatChatTime(Date date) {
        // Stays Unknown if formatting or slicing throws, for example on a null date or on output
        // with no space.
        String chatTimeString = "Unknown";
        try {
            Date currentTime = new Date();
            String currentTimeString = localizedDateFormat.format(currentTime);
            String chatTime = localizedDateFormat.format(date);

            String[] currentTimeArr = currentTimeString.split(" ").clone();
            String[] chatTimeArr = chatTime.split(" ").clone();
            // For the same date part as now, the result is the today label plus the time part
            // without its last three characters, so a time part of 14:05:33 becomes 14:05.
            if (currentTimeArr[0].equals(chatTimeArr[0])) {
                chatTimeString = AppUtils.getString(StringResources.core_foundation_today) + chatTime.split(" ").clone()[1].substring(0, chatTime.split(" ").clone()[1].length() - 3);
            } else {
                //同一年
                if (currentTimeString.substring(0, 4).equals(chatTime.substring(0, 4))) {
                    // In the same year, judged by the first four characters, those four plus one
                    // separator are dropped along with the last three characters.
                    chatTimeString = chatTime.substring(5, chatTime.length() - 3);
                } else {
                    // In a different year, the whole text is kept except its last three
                    // characters.
                    chatTimeString = chatTime.substring(0, chatTime.length() - 3);
                }
            }
        } catch (Exception ignored) {
        }

        return chatTimeString;
    }

    /**
     * 格式化时间（简短格式）
     *
     * @param date 日期
     * @return 格式化后的时间字符串
     */
    public static String formatShortChatTime(Date date) {
        String chatTimeString = "Unknown";
        try {
            Date currentTime = new Date();
            String currentTimeString = localizedDateFormat.format(currentTime);
            String chatTime = localizedDateFormat.format(date);

            String[] currentTimeArr = currentTimeString.split(" ").clone();
            String[] chatTimeArr = chatTime.split(" ").clone();
            if (currentTimeArr[0].equals(chatTimeArr[0])) {
                chatTimeString = AppUtils.getString(StringResources.core_foundation_today) + chatTime.split(" ").clone()[1].substring(0, chatTime.split(" ").clone()[1].length() - 3);
            } else {
                // Unlike formatChatTime, any other day drops the first five characters whatever
                // its year.
                chatTimeString = chatTime.substring(5, chatTime.length() - 3);
            }
        } catch (Exception ignored) {
        }
        return chatTimeString;
    }

    /**
     * 使用指定格式化模式格式化时间
     *
     * @param date    日期
     * @param pattern 格式模式
     * @return 格式化后的时间字符串
     */
    public static String formatChatTimeWithPattern(Date date, String pattern) {
        String chatTimeString = "Unknown";
        try {
            Date currentTime = new Date();
            // The first space-separated token decides whether the day is today; a pattern with no
            // space makes index 1 throw, so the result is Unknown.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String currentTimeString = format.format(currentTime);
            String chatTime = format.format(date);

            String[] currentTimeArr = currentTimeString.split(" ").clone();
            String[] chatTimeArr = chatTime.split(" ").clone();

            if (currentTimeArr[0].equals(chatTimeArr[0])) {
                chatTimeString = AppUtils.getString(StringResources.core_foundation_today) + chatTime.split(" ").clone()[1].substring(0, chatTime.split(" ").clone()[1].length() - 3);
            } else {
                chatTimeString = chatTime.substring(5, chatTime.length() - 3);
            }
        } catch (Exception ignored) {
        }
        return chatTimeString;
    }

    /**
     * 计算指定日期当天的开始时间毫秒数
     */
    private static long startOfDayMillis(Calendar cal) {
        // Rebuilds midnight from year, month and day in the default zone, discarding the time of
        // day.
        return new GregorianCalendar(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE)).getTimeInMillis();
    }

    /**
     * 获取标准日期格式 yyyy-MM-dd
     *
     * @return 日期格式化器
     */
    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * 获取日期时间格式 yyyy-MM-dd HH:mm
     *
     * @return 日期时间格式化器
     */
    public static SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    /**
     * 获取日期时间秒格式 yyyy-MM-dd HH:mm:ss
     *
     * @return 日期时间秒格式化器
     */
    public static SimpleDateFormat getDateTimeSecondFormat() {
        return dateTimeSecondFormat;
    }

    /**
     * 计算指定日期所在年份的开始时间毫秒数
     */
    private static long startOfYearMillis(Calendar cal) {
        // Month 0 is January, so this is 00:00 on January 1 of the calendar's year.
        return new GregorianCalendar(
                cal.get(Calendar.YEAR),
                0,
                1,
                0,
                0).getTimeInMillis();
    }

    /**
     * 应用默认时区到所有格式化器
     */
    public static void applyDefaultTimeZone() {
        // A SimpleDateFormat copies the default zone when built, so after the device zone changes
        // these stay on the old zone until this runs.
        hourMinuteFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        monthDayFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        dotDateFormat.setTimeZone(TimeZone.getDefault());
        shortDateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeSecondFormat.setTimeZone(TimeZone.getDefault());
        localizedDateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeMillisFormat.setTimeZone(TimeZone.getDefault());
        prettyDateFormatCn.setTimeZone(TimeZone.getDefault());
        prettyDateFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 字符串并格式化为相对时间，失败时返回空字符串
     */
    public static String formatDateString(String createTime) {
        if(TextUtils.isEmpty(createTime)){
            return "";
        }
        try {
          // DateFormat.parse reads from the start and ignores trailing text after a valid prefix;
          // any parse failure yields an empty string.
          return formatRelativeTime(dateTimeSecondFormat.parse(createTime).getTime());
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 检查字符串是否符合日期时间格式
     *
     * @param date 待检查的字符串
     * @return 是否为有效的日期时间字符串
     */
    private static boolean isDateTimeString(String date) {
        // The pattern is compiled on every call. It needs a 19xx or 20xx year, allows one-digit
        // month, day and hour, and takes one to three fraction digits, which fits what
        // Timestamp.toString gives for whole milliseconds.
        Pattern pattern = Pattern.compile("((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])");
        return pattern.matcher(date).matches();
    }

    /**
     * 将毫秒时间格式化为年月日时分秒毫秒格式
     *
     * @param milliseconds 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatMillis(long milliseconds) {
        return dateTimeMillisFormat.format(milliseconds);
    }

    /**
     * 将数字格式化为长度为两位的字符串，不足两位左边补0
     *
     * @param num 要格式化的数字
     * @return 格式化后的字符串
     */
    public static String padTwoDigits(int num) {
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more come back as plain
        // decimal, so -3 stays -3 and 123 stays 123.
        if (0 <= num && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return num + "";
        }
    }

    /**
     * 将秒数转换为时间格式（MM:SS 或 HH:MM:SS）
     *
     * @param duration 时长（秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(int duration) {
        String formatString;
        // Zero or negative durations show 00:00.
        if (duration <= 0) {
            formatString = "00:00";
        } else {
            int minutes = duration / 60;
            // Under an hour the result is MM:SS, so 125 seconds gives 02:05.
            if (minutes < 60) {
                int seconds = duration % 60;
                formatString = padTwoDigits(minutes) + ":"
                        + padTwoDigits(seconds);
            } else {
                int hours = minutes / 60;
                // Above 99 hours the text is clamped: 360000 seconds is 100 hours and returns
                // 99:59:59.
                if (hours > 99)
                    return "99:59:59";
                minutes = minutes % 60;
                // These are the seconds left after whole hours and minutes: 3725 seconds gives
                // hours 1, minutes 2, seconds 5, so 01:02:05.
                int seconds = duration - hours * 3600 - minutes * 60;
                formatString = padTwoDigits(hours) + ":" + padTwoDigits(minutes)
                        + ":" + padTwoDigits(seconds);
            }
        }
        return formatString;
    }

    /**
     * After a time zone change: the same as {@link #applyDefaultTimeZone}.
     */
    public static void refreshTimeZone() {
        applyDefaultTimeZone();
    }
}
