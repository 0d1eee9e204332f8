/*
 * Date arithmetic, month-grid building and unit conversions for a calendar view. buildMonthDays
 * lays out whole weeks: leading cells from the previous month, every day of the month, then
 * trailing cells from the next month. Each cell comes from createDayBean, which sets lunar or
 * marker tags, a selection flag, lunar text and a festival title. Months are 1-based in most
 * methods, but firstWeekday gets month - 1 here, and toMillis hands its month straight to
 * Calendar.set, which counts January as 0.
 */
package app.calendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import app.util2.UiUtils;

import com.aldemex.calendar.bean.CalendarNote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarUtils {

    /**
     * Returns densityDpi times size, so size 2 on a 480 dpi screen gives 960.
     */
    public static int scaleByDensityDpi(Context context, int size) {
        return context.getResources().getDisplayMetrics().densityDpi * size;
    }

    /**
     * @return The time represented by the year month and day
     */
    public static long toMillis(int[] dateParts) {
        // Two parts mean year and month only, so day 1 is used. The month goes to Calendar.set
        // unchanged and is read 0-based. Hour, minute and second keep the current time because the
        // calendar is not cleared.
        int day = dateParts.length == 2 ? 1 : dateParts[2];
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateParts[0], dateParts[1], day);
        return calendar.getTimeInMillis();
    }

    public static int[] toDateParts(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR), monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY), minute = calendar.get(Calendar.MINUTE);
        // Month is shifted to 1-based; the order is year, month, day, hour (0-23), minute.
        return new int[]{year, monthOfYear + 1, dayOfMonth, hour, minute};
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates the float, so 1 dp at density 1.5 returns 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Truncates rather than rounds: 15 sp at scaledDensity 2.625 is 39.375, returned as 39.
        return (int) (sp * scaledDensity);
    }

    /**
     * Asks for the current date and time from the system
     *
     * @return the current date and time as an int[] with year, month, day, hour and minute filled in respectively
     */
    public static int[] currentDateParts() {
        Calendar cal = Calendar.getInstance();
        // Same layout and 1-based month as toDateParts.
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    public static CalendarNote createDay(int year, int month, int day) {
        // Priority 1 marks a current-month cell; with both maps null it gets lunar tags and is
        // never selected.
        return createDayBean(year, month, day, 1, null, null);
    }

    public static List<CalendarNote> buildMonthDays(int year, int month, Map<String, String> daysHasThingMap,
                                                      Map<String, Boolean> selectMap) {
        List<CalendarNote> days = new ArrayList<>();

        // The result runs 0 for Sunday to 6, and it is also the number of leading cells taken from
        // the previous month.
        int firstDayWeekday = FestivalUtils.firstWeekday(year, month - 1); //本月1号是星期几（0为星期日）
        int preMonthRelativeYear = year, preMonthRelativeMonth = month - 1; //previous month calendar

        // January's previous month wraps to December of the prior year.
        if (month == 1) {
            preMonthRelativeYear = year - 1;
            preMonthRelativeMonth = 12;
        }
        int preMonthTotalDays = FestivalUtils.daysInMonth(preMonthRelativeYear, preMonthRelativeMonth);
        int nextMonthRelativeYear = year, nextMonthRelativeMonth = month + 1; //the next month
        int monthTotalDays = FestivalUtils.daysInMonth(year, month);
        // December's next month wraps to January of the following year.
        if (month == 12) {
            nextMonthRelativeYear = year + 1;
            nextMonthRelativeMonth = 1;
        }

        //	previous month days
        for (int i = 0; i < firstDayWeekday; i++) {
            // Adds the last firstDayWeekday days of the previous month in order: with 29 previous
            // days and firstDayWeekday 5, this adds days 25 to 29.
            days.add(createDayBean(preMonthRelativeYear, preMonthRelativeMonth, preMonthTotalDays - firstDayWeekday + 1
                    + i, 0, daysHasThingMap, selectMap));
        }
        // current month days
        for (int j = 0; j < monthTotalDays; j++) {
            int day = j + 1;
            CalendarNote dayBean = createDayBean(year, month, day, 1, daysHasThingMap, selectMap);
            days.add(dayBean);
        }

        // next month days
        int next_month_days = weekCount(year, month)*7 - monthTotalDays - firstDayWeekday;
        for (int k = 0; k < next_month_days; k++) {
            int day = k + 1;
            days.add(createDayBean(nextMonthRelativeYear, nextMonthRelativeMonth, day, 2, daysHasThingMap, selectMap));
        }

        return days;
    }

    /**
     * With no has-thing map, tags and subtitle come from the three LunarCalendar parts. With a
     * map, tags become three slots whose middle one holds the text mapped to year.month.day built
     * from unpadded ints, such as 2024.3.5.
     */
    private static CalendarNote createDayBean(int year, int month, int day, int priority,
                                                 Map<String, String> daysHasThingMap,
                                                 Map<String, Boolean> selectMap) {
        CalendarNote dayBean = new CalendarNote();
        dayBean.setDateParts(year, month, day);
        if (daysHasThingMap == null) {
            String[] lunars = LunarCalendar.getLunarParts(year, month, day);
            dayBean.setTags(new String[]{lunars[0], lunars[1]});
            dayBean.setSubtitle(lunars[2]);
        } else {
            if (daysHasThingMap.containsKey(year + "." + month + "." + day)) {
                dayBean.setTags(new String[]{"", daysHasThingMap.get(
                        year + "." + month + "." + day), ""});
            } else {
                dayBean.setTags(new String[]{"", "", ""});
            }
        }

        //设置是否选中
        if (selectMap == null) {
            dayBean.setSelected(false);
        } else {
            // Unlike the has-thing key, month and day go through UiUtils.padTwoDigits, so the two
            // maps are keyed differently; a day absent from selectMap stays unselected.
            String key = year + "." + UiUtils.padTwoDigits(month) + "." + UiUtils.padTwoDigits(day);
            if (selectMap.containsKey(key)) {
                boolean select = selectMap.get(key);
                if (select) {
                    dayBean.setSelected(true);
                } else {
                    dayBean.setSelected(false);
                }
            } else {
                dayBean.setSelected(false);
            }
        }

        dayBean.setPriority(priority);//1 current month，0 preMonth，2 nextMonth
        // getLunarText is given month - 1, while the festival lookup below uses the month as is.
        dayBean.setContent(LunarCalendar.getLunarText(year, month - 1, day));

        // the priority value means the day belong to in month
        if (priority == 0) {
            dayBean.setTitle(FestivalUtils.getFestival(year, month, day - 1));
        } else {
            dayBean.setTitle(FestivalUtils.getFestival(year, month, day));
        }

        return dayBean;
    }

    /**
     * Rows needed: the ceiling of (leading cells + days) / 7, raised to 5 when it is 4. A 28-day
     * February starting on Sunday gives exactly 4, so 5 is returned and buildMonthDays adds a full
     * week of March days.
     */
    public static int weekCount(int year, int month) {
        int firstDayWeekday = FestivalUtils.firstWeekday(year, month - 1); //上个月显示天数
        int monthTotalDays = FestivalUtils.daysInMonth(year, month);
        int count = (firstDayWeekday + monthTotalDays) / 7;
        int value = (firstDayWeekday + monthTotalDays) % 7;

        if (value != 0) {
            count++;
        }
        //至少显示5行
        return count == 4 ? 5 : count;
    }

    /**
     * Month is 1-based; any other value gives an empty string.
     */
    public static String monthInitial(int month) {
        switch (month) {
            case 1: return "J";
            case 2: return "F";
            case 3: return "M";
            case 4: return "A";
            case 5: return "M";
            case 6: return "J";
            case 7: return "J";
            case 8: return "A";
            case 9: return "S";
            case 10: return "O";
            case 11: return "N";
            case 12: return "D";
        }
        return "";
    }

    /**
     * Signed month count from the second date to the first: 2024-02 against 2023-11 gives 12 + (2
     * - 11) = 3.
     */
    public static int monthDiff(int year1, int month1, int year2, int month2) {
        int yearDiff = (year1 - year2)*12;
        int monthDiff = month1 - month2;
        return yearDiff + monthDiff;
    }

    /**
     *
     * @param months
     *            number of months to add, positive number to go forward in time
     *            and negative numbers to go backwards
     * @param year
     *            the year at the beginning
     * @param month
     *            the month in the year at the beginning
     * @return the date represented by year and month and year plus some months
     */
    public static int[] addMonths(int months, int year, int month) {
        // Whole years are added first, then the leftover month is wrapped once. 14 months from
        // 2023-11 gives 2024 and 13, which becomes 2025-01. -3 months from 2024-02 gives -1, which
        // becomes 2023-11. For months 1 to 12 the sum stays within -10 to 23, so one wrap is
        // enough.
        int[] yearMonth = new int[2];
        int newYear = year + months / 12, plusMonth = months % 12 + month;
        if (plusMonth > 12) {
            newYear++;
            plusMonth = plusMonth % 12;
        } else if (plusMonth < 1) {
            newYear--;
            plusMonth += 12;
        }
        yearMonth[0] = newYear;
        yearMonth[1] = plusMonth;
        return yearMonth;
    }

    /**
     * @return the numbers between the dots of the string, or null if the string is empty
     */
    public static int[] parseDateParts(String dateString) {
        // Null or empty input returns null. Each dot-separated part must parse as an int or
        // Integer.valueOf throws NumberFormatException, so 2024.3.5 gives {2024, 3, 5}.
        int[] date = null;
        if (!TextUtils.isEmpty(dateString)) {
            String[] parts = dateString.split("\\.");
            date = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                date[i] = Integer.valueOf(parts[i]);
            }
        }
        return date;
    }
}
