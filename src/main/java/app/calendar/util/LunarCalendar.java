package app.calendar.util;

import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;

/**
 * Chinese lunar names of Gregorian dates for the calendar grid (conversion by ChineseCalendar,
 * 1900-01-31 to 2100-12-31; other dates give empty names).
 */
public final class LunarCalendar {

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarCalendar() {
    }

    /**
     * The lunar month name ("正月", "闰四月"), day name ("初五") and year name ("庚子年") of a date;
     * month is 1-based.
     */
    public static String[] getLunarParts(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar(year, month - 1, day);
        if (lunar.getLunarYear() == 0) {
            return new String[]{"", "", ""};
        }
        return new String[]{monthName(lunar), dayName(lunar.getLunarDay()), yearName(lunar.getLunarYear())};
    }

    /**
     * The text under a day of the grid: the lunar day name, or the month name on the month's
     * first day; month is 0-based.
     */
    public static String getLunarText(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar(year, month, day);
        if (lunar.getLunarYear() == 0) {
            return "";
        }
        return lunar.getLunarDay() == 1 ? monthName(lunar) : dayName(lunar.getLunarDay());
    }

    private static String monthName(ChineseCalendar lunar) {
        return (lunar.isLeapMonth() ? "闰" : "") + MONTHS[lunar.getLunarMonth() - 1] + "月";
    }

    private static String yearName(int lunarYear) {
        return GAN.charAt((lunarYear - 4) % 10) + "" + ZHI.charAt((lunarYear - 4) % 12) + "年";
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + UNITS[(day - 1) % 10];
    }
}
