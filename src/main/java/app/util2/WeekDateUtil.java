/*
 * Date helpers built on Calendar and SimpleDateFormat: stepping back one calendar day, and listing
 * the Monday-to-Saturday dates of the current week as yyyy-MM-dd strings. The weekday is read in
 * the GMT+8:00 zone, while formatting uses the formatter's default zone.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WeekDateUtil {

    /**
     * Calendar.add rolls across month and year ends, so 1 March gives the last day of February,
     * and the time of day is kept.
     */
    public static long previousDay(long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(day));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime().getTime();
    }

    public static Map<String, String> getWeekDates() {
        Map<String, String> datesMap = new HashMap<>(6);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so week - 2 is the number of days
        // since Monday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        long now = System.currentTimeMillis();
        // Offsets of at most six days keep the int product under 600,000,000, so it doesn't
        // overflow. On a Wednesday (4), week1 is now minus 2 days and week6 is now plus 3 days. On
        // a Sunday (1), week1 is now plus 1 day, the following Monday.
        datesMap.put("week1", formatDate(now - (week - 2) * 24 * 60 * 60 * 1000));
        datesMap.put("week2", formatDate(now - (week - 3) * 24 * 60 * 60 * 1000));
        datesMap.put("week3", formatDate(now - (week - 4) * 24 * 60 * 60 * 1000));
        datesMap.put("week4", formatDate(now - (week - 5) * 24 * 60 * 60 * 1000));
        datesMap.put("week5", formatDate(now - (week - 6) * 24 * 60 * 60 * 1000));
        datesMap.put("week6", formatDate(now - (week - 7) * 24 * 60 * 60 * 1000));
        return datesMap;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }

    public static int getWeekDayNumber() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
