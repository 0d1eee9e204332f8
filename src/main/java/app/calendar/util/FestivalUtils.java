/*
 * Computes festival titles for a day: getFestival checks a fixed table of month-day dates first.
 * Only when nothing matches does it try an April solar-term formula and Sunday-based days in May
 * and June. firstWeekday expects a 0-based month, while daysInMonth, getNthSunday and getFestival
 * take 1-based months.
 */
package app.calendar.util;

import android.text.TextUtils;

import java.util.Calendar;

public class FestivalUtils {

    /**
     * 返回m月中第n+1个星期日的日期
     */
    private static int getNthSunday(int y, int m, int n) {
        // m is 1-based, so it is lowered for firstWeekday; a month starting on Sunday counts as 7
        // so the formula gives day 1.
        int week = firstWeekday(y, m - 1);
        if (week == 0) {
            week = 7;
        }
        // The first Sunday is 8 minus the weekday, then n weeks are added: a May starting on
        // Wednesday (3) gives 5 for n = 0 and 12 for n = 1.
        return 7 - week + 1 + (n * 7);
    }

    /**
     * The month goes to Calendar.set, so it is 0-based; DAY_OF_WEEK runs 1 for Sunday to 7 for
     * Saturday, giving 0 to 6 here.
     */
    public static int firstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        int dayW = cal.get(Calendar.DAY_OF_WEEK);
        return dayW - 1;
    }

    /**
     * Month is 1-based and any other value returns -1; February uses the Gregorian leap rule, so
     * 2000 has 29 days and 1900 has 28.
     */
    public static int daysInMonth(int year, int month) {
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                days = -1;
                break;
        }
        return days;
    }

    public static String getSolarTerm(int year, int day) {
        String term = "";
        // Only days 4 to 6 can match. The term day is 0.2422 * y plus a century constant, minus
        // leap days y / 4, truncated. For 2024 that is 5.8128 + 4.81 - 6 = 4.62, so day 4.
        if (day<4 || day>6) {
            return term;
        }

        if (year<=1999) {  //1900～1999
            int y = year - 1900;
            int leap = y/4;
            int hasLeaped = (int)(0.2422*y + 5.59 - leap);
            if (hasLeaped == day) {
                term = "清明节";
            }
        } else {
            int y = year - 2000;
            int leap = y/4;
            int hasLeaped = (int)(0.2422*y + 4.81 - leap);
            if (hasLeaped == day) {
                term = "清明节";
            }
        }

        return term;
    }

    public static String getFestival(int year, int month, int day) {

        String festival = "";
        // Shifts the month past the day's digits to make one number: 12-25 gives 12 * 100 + 25 =
        // 1225, and 5-4 gives 5 * 10 + 4 = 54.
        int flags = (int)(month*Math.pow(10d, (day >= 10 ? 2f : 1f))+day);
        switch (flags) {
            case 101: festival = "国庆节"; break;
            case 312: festival = "植树节"; break;
            case 512: festival = "护士节"; break;
            case 910: festival = "教师节"; break;
            case 1224: festival = "平安夜"; break;
            case 1225: festival = "圣诞节"; break;
            case 214: festival = "情人节"; break;
            case 11: festival = "元旦"; break;
            case 51: festival = "劳动节"; break;
            case 71: festival = "建党节"; break;
            case 81: festival = "建军节"; break;
            case 61: festival = "儿童节"; break;
            case 1111: festival = "光棍节"; break;
            case 38: festival = "妇女节"; break;
            case 41: festival = "愚人节"; break;
            case 54: festival = "青年节"; break;
        }
        if (!TextUtils.isEmpty(festival)) {
            return festival;
        }

        if (month == 4) {
            festival = getSolarTerm(year, day);
        } else if (month == 5) {
            // getNthSunday with n = 1 is the second Sunday of May; with n = 2 below it is the
            // third Sunday of June.
            if (day == (getNthSunday(year, month, 1))) {
                festival = "母亲节";
            }
        } else if (month == 6) {
            if (day == (getNthSunday(year, month, 2))) {
                festival = "父亲节";
            }
        }

        return festival;
    }
}
