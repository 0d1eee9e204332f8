package com.melvenix.android.util;

import java.util.Calendar;
import java.util.Date;

/** Calendar texts. */
public final class DateTimeUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateTimeUtils() {
    }

    /** The weekday name of a time in milliseconds. */
    public static String getWeekDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekDay(Date date) {
        return getWeekDay(date == null ? System.currentTimeMillis() : date.getTime());
    }
}
