// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// the dates of a month's grid, and each day's lunar date and solar term.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.List;

final class CalendarUtil {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九",
            "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    /** Two terms a month, January first. */
    private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明",
            "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露",
            "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** The 21st century's constants of the formula day = [Y*D+C]-L, one per term. */
    private static final double[] SOLAR_TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81,
            20.1, 5.52, 21.04, 5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318,
            23.438, 7.438, 22.36, 7.18, 21.94};

    private CalendarUtil() {
    }

    static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    static int getMonthDaysCount(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 0 for Sunday to 6 for Saturday. */
    static int getWeekOfDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), true);
    }

    static Calendar day(int year, int month, int day, boolean currentMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(currentMonth);
        calendar.setWeek(getWeekOfDay(year, month, day));
        calendar.setWeekend(calendar.getWeek() == 0 || calendar.getWeek() == 6);
        calendar.setLeapYear(isLeapYear(year));
        java.util.Calendar now = java.util.Calendar.getInstance();
        calendar.setCurrentDay(year == now.get(java.util.Calendar.YEAR)
                && month == now.get(java.util.Calendar.MONTH) + 1 && day == now.get(java.util.Calendar.DAY_OF_MONTH));
        setupLunar(calendar);
        return calendar;
    }

    /** The 42 days (6 weeks) shown for a month, weeks starting on weekStart (1 = Sunday). */
    static List<Calendar> initCalendarForMonthView(int year, int month, int weekStart) {
        List<Calendar> items = new ArrayList<Calendar>();
        int firstWeek = getWeekOfDay(year, month, 1);
        int before = (firstWeek - (weekStart - 1) + 7) % 7;
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int prevCount = getMonthDaysCount(prevYear, prevMonth);
        for (int i = before - 1; i >= 0; i--) {
            items.add(day(prevYear, prevMonth, prevCount - i, false));
        }
        int count = getMonthDaysCount(year, month);
        for (int d = 1; d <= count; d++) {
            items.add(day(year, month, d, true));
        }
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        for (int d = 1; items.size() < 42; d++) {
            items.add(day(nextYear, nextMonth, d, false));
        }
        return items;
    }

    /** The 7 days of the week holding this day. */
    static List<Calendar> initCalendarForWeekView(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        int back = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -back);
        List<Calendar> items = new ArrayList<Calendar>();
        for (int i = 0; i < 7; i++) {
            Calendar day = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH), true);
            day.setCurrentMonth(day.isSameMonth(calendar));
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    private static void setupLunar(Calendar calendar) {
        try {
            ChineseCalendar lunar = new ChineseCalendar();
            lunar.setTimeInMillis(calendar.getTimeInMillis());
            int lunarMonth = lunar.get(ChineseCalendar.MONTH);
            int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
            boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
            calendar.setLunar(lunarDay == 1 ? (leap ? "闰" : "") + LUNAR_MONTHS[lunarMonth] : LUNAR_DAYS[lunarDay - 1]);
        } catch (RuntimeException | LinkageError e) {
            calendar.setLunar("");
        }
        calendar.setSolarTerm(solarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
    }

    /** The solar term on this day of the 21st century, or "". */
    static String solarTerm(int year, int month, int day) {
        if (year < 2001 || year > 2100) {
            return "";
        }
        int y = year % 100;
        for (int k = 0; k < 2; k++) {
            int index = (month - 1) * 2 + k;
            int leapYears = index < 4 ? (y - 1) / 4 : y / 4;
            int termDay = (int) (y * 0.2422 + SOLAR_TERM_C[index]) - leapYears;
            if (termDay == day) {
                return SOLAR_TERMS[index];
            }
        }
        return "";
    }
}
