package com.dornemex.eas.eclite.ui.utils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间解析
 */
public class TimeUtils {

    private static TimeZone timeZone = TimeZone.getDefault();

    /** 系统时区改变后重新读取 */
    public static void refreshTimeZone() {
        timeZone = TimeZone.getDefault();
    }

    /**
     * 按 pattern（如 "HH:mm"）解析出时间；无法解析时返回 null
     */
    public static Time parseSqlTime(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(timeZone);
            Date date = format.parse(text);
            return new Time(date.getTime());
        } catch (Exception e) {
            return null;
        }
    }
}
