/*
 * Formats epoch milliseconds as dot, dash, Chinese or HH:mm strings, lists the days between two
 * dates, tests a date against a look-back window and maps a few fixed durations to minutes. Each
 * call builds its own SimpleDateFormat, which uses the device's default time zone and locale. Dash
 * inputs are rewritten to the dot pattern before parsing, so both separators are accepted.
 */
package com.melvenix.android.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间，日期工具类
 */

public class DateUtils2 {

    /**
     * Ordered Sunday first, so Calendar.DAY_OF_WEEK minus one indexes it, because Calendar.SUNDAY
     * is 1.
     */
    public static final String[] weekDays = { "SUN", "MON", "TUE", "WED",
            "THU", "FRI", "SAT" };

    /**
     * Calendar.MONTH is zero-based, so it indexes this array directly.
     */
    public static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    public static String dotDatePattern = "yyyy.MM.dd";
    public static String dashDatePattern = "yyyy-MM-dd";

    /**
     * 输出格式：yyyy.MM.dd
     *
     * @param time
     * @return
     */
    public static String formatDotDate(Long time) {
        // time is unboxed for setTime, so a null Long throws NullPointerException.
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    /**
     * 中文日期格式
     * @param time
     * @return
     */
    public static String formatChineseDate(Long time){
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * 输出格式：yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String formatDashDate(Long time) {
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static Date parseTime(String time){
        // Only hour and minute are parsed, so the returned Date falls on 1 January 1970 in the
        // default time zone; unparseable input returns null.
        DateFormat df1 = new SimpleDateFormat("HH:mm");
        try {
            return df1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将long时间 转化为时间格式HH:mm返回String
     * @param time
     * @return
     */
    public static String formatTime(Long time) {
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }


    /**
     * 获取两个日期之间的日期
     * @param start 开始日期
     * @param end 结束日期
     * @param isCut true 不包含结束日期，false 包含结束日期
     * @return
     */
    public static List<String> listDatesBetween(String start, String end, boolean isCut) {

        // Rewriting dashes lets "2020-01-30" and "2020.01.30" both parse with the dot pattern; the
        // output always uses dots.
        start = start.replace("-", ".");
        end = end.replace("-", ".");

        SimpleDateFormat df = new SimpleDateFormat(dotDatePattern);
        List<String> dateList = new ArrayList<String>();
        Date tempStart = null;
        Date tempEnd = null;
        try {
            tempStart = df.parse(start);
            tempEnd = df.parse(end);

            // Example: start 2020-01-30, end 2020-02-02, with isCut true, gives 2020.01.30,
            // 2020.01.31 and 2020.02.01; with false, 2020.02.02 is added. If start is after end,
            // or either fails to parse, the list is empty.
            Calendar cal = Calendar.getInstance();
            if (isCut) {
                while (tempStart.getTime() < tempEnd.getTime()) {
                    dateList.add(df.format(tempStart));
                    cal.setTime(tempStart);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    tempStart = cal.getTime();
                }
            } else {
                while (tempStart.getTime() <= tempEnd.getTime()) {
                    dateList.add(df.format(tempStart));
                    cal.setTime(tempStart);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    tempStart = cal.getTime();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * 将时间戳转化为  向前回溯0.5个月  1个月 3个月  6个月的时间  所在周期之内
     * 如：7月22日  申请周期为3个月 则  到   4月22日(含)  所在周期之内 则返回true
     * @param periodFlag
     * @return true  在申请周期之内  false  在周期之外
     */
    public static boolean isWithinPeriod(String time, String periodFlag){
        Calendar calendar = Calendar.getInstance();
        // Building the string from calendar fields drops the time of day, so dateToday is today's
        // midnight; unpadded months such as "7" still parse with MM.
        String today = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) +1) + "."+calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat(dotDatePattern);
        time = time.replace("-", ".");
        try {
            Date dateToday = format.parse(today);
            Log.d("Calendar", "转换之前的日期多少--"+time);
            Date dToday = format.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToday);
            // Flags are matched by substring in this order, so "12" counts as one month. Example:
            // on 22 July with flag "3", the cutoff is 22 April; a time of 22 April returns true
            // and 21 April returns false.
            if (periodFlag.contains("0.5")) {
                cal.add(Calendar.DATE, -14);
            } else if (periodFlag.contains("1")) {
                cal.add(Calendar.MONTH, -1);
            } else if (periodFlag.contains("3")) {
                cal.add(Calendar.MONTH, -3);
            } else if (periodFlag.contains("6")) {
                cal.add(Calendar.MONTH, -6);
            } else {
                // An unrecognised flag, like a parse failure below, counts as inside the period.
                return true;
            }
            Date dateFromToday = cal.getTime();
            // Both dates are midnights of the parsed days, so the comparison is by whole day.
            if (dToday.getTime() < dateFromToday.getTime()) {
                return false;
            } else {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 得到申请截止日期，当前日期的后5年
     * @return
     */
    public static String getDeadlineDate(){
        Calendar cl = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(dashDatePattern);
        Calendar calendar = Calendar.getInstance();
        // Five years from now, formatted with dashes; Calendar.add turns 29 February into 28
        // February in a non-leap year.
        calendar.add(Calendar.YEAR, 5);
        String dFive = format.format(calendar.getTime());
        Log.d("Calendar", "截止日期多少---"+dFive);
        return dFive;
    }

    /**
     * 将毫秒数转换为分钟数，未匹配的按一周计
     * @param milliseconds
     * @return
     */
    public static int toMinutes(long milliseconds) {
        // Only six exact values are recognised. Any other value, including zero or ten minutes,
        // falls through to 10080, one week. The largest product, 86,400,000, fits in an int before
        // it is widened for the comparison.
        if(milliseconds==5*60*1000){
            return 5;
        }
        //15分钟
        else if(milliseconds==15*60*1000){
            return 15;
        }
        //30分钟
        else if(milliseconds==30*60*1000){
            return 30;
        }
        //60分钟
        else if(milliseconds==60*60*1000){
            return 60;
        }
        //120分钟
        else if(milliseconds==2*60*60*1000){
            return 120;
        }
        //24 小时
        else if(milliseconds==24*60*60*1000){
            return 1440;
        }
        //一周
        return 10080;
    }



    /** "yyyy-MM-dd" of the time in milliseconds. */
    public static String formatDate(long time) {
        // The primitive is boxed to Long for formatDashDate, so null cannot occur on this path.
        return formatDashDate(time);
    }

    public static String getCurrentDate() {
        return formatDashDate(System.currentTimeMillis());
    }
}
