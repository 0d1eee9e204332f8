/*
 * Static helpers that parse, format and compare dates and times. Several parse text in the
 * yyyy-MM-dd HH:mm pattern and reformat it, others format epoch-millisecond timestamps, and a few
 * map weekdays to resource strings or fixed Chinese names. Each method builds its own
 * SimpleDateFormat, so no formatter state is shared between calls. Parse failures are swallowed
 * and become an empty string, the unchanged input or false, depending on the method.
 */
package app.util2;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class DateUtils {

	public static String dateMinutePattern = "yyyy-MM-dd HH:mm";

	public static String timePattern = "HH:mm";

	public static String dateSecondPattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 晚上6：30时间产点
	 * 
	 * @return
	 */
	public static boolean isEveningHour(Calendar selectCalendar) {

		int hour = selectCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = selectCalendar.get(Calendar.MINUTE);

		// True from 18:30 onward: 17:59 and 18:29 give false, while 18:30 and 19:05 give true,
		// since from 19:00 isIHour is false.
		if (hour < 18) {
			return false;
		}
		boolean isIHour = hour < 19 ? true : false;
		boolean isSMin = minute < 30 ? true : false;

		return !(isIHour & isSMin);

	}

	/**
	 * 如果给定的时间是上午，则返回上午，如果是下午，则返回下午
	 * 
	 * @return
	 */
	public static String getAmPmMarker(String dateTime) {
		String amOrPm = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateMinutePattern);
			Date newDate = sdf.parse(dateTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(newDate);
			// Uses the default time zone of Calendar.getInstance; on a parse failure the empty
			// string is returned.
			int hour = cal.get(Calendar.AM_PM); // 0: 上午; 1: 下午
			if (hour == Calendar.AM) {
				amOrPm = "上午";
			} else if (hour == Calendar.PM) {
				amOrPm = "下午";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return amOrPm;

	}

	/**
	 * 把int转换成string型，不足10的前面补0
	 * 
	 * @param hour
	 * @return
	 */
	public static String padTwo(int hour) {

		return hour < 10 ? "0" + hour : hour + "";
	}

	/**
	 * 格式化两个时间戳之间的时长
	 */
	public static String formatDuration(long first, long second) {

		StringBuffer sb = new StringBuffer();

		// Uses the absolute difference in milliseconds, so argument order doesn't matter.
		long distanceSeconds = (first >= second) ? (first - second) : (second - first);

		// Each unit subtracts the larger ones: 90,061,000 ms gives day=1, hours=25-24=1,
		// minutes=1501-1440-60=1, so the result is 1天1小时1分钟; leftover seconds are not shown.
		long day = distanceSeconds / (1000 * 60 * 60 * 24);// 天
		long hours = distanceSeconds / (1000 * 60 * 60) - day * 24;// 小时
		long minutes = distanceSeconds / (1000 * 60) - day * 24 * 60 - hours * 60;// 分钟
		long seconds = distanceSeconds / (1000);// 秒

		// Zero units are omitted, so a gap under one minute yields an empty string.
		if (day != 0) {
			sb.append(day + "天");
		}

		if (hours != 0) {
			sb.append(hours + "小时");
		}

		if (minutes != 0) {
			sb.append(minutes + "分钟");
		}

		if (sb.toString() == null) {
			return "统计出错";
		}

		return sb.toString();
	}

	/**
	 * 格式化timestamp为 yyyy-MM-dd HH:mm:ss 格式的时间
	 */
	public static String formatEnglishDateTime(long timeStamp) {

		Date date = new Date(timeStamp);

		SimpleDateFormat sdf = new SimpleDateFormat(dateSecondPattern, Locale.ENGLISH);
		return sdf.format(date);
	}

	/**
	 * 格式化时间格式
	 * 
	 * @param dateTime
	 *            dateTime
	 * @param format
	 *            格式化的字符串，如"yy-MM-dd"
	 * @return
	 */
	public static String convertDateFormat(String dateTime, String format) {

		if (dateTime == null) {
			return null;
		}

		if (format == null) {
			return dateTime;
		}

		// Input must match yyyy-MM-dd HH:mm. If parsing fails, the input is returned as given; the
		// output formatter uses the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(dateMinutePattern, Locale.US);

		try {
			Date date = sdf.parse(dateTime);
			dateTime = new SimpleDateFormat(format).format(date);
		} catch (ParseException e) {

		}

		return dateTime;
	}

	/**
	 * 转换为 HH:mm 格式的时间
	 * 
	 * @param dateTime
	 * @return
	 */

	public static String convertToTimeOnly(String dateTime) {

		return convertDateFormat(dateTime, timePattern);
	}

	public static String formatTimestamp(long timeStamp, String pattern) {

		Date date = new Date(timeStamp);

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * @param isNextDay
	 * @param cal
	 *            返回计算后的时间
	 * @return
	 */
	public static Date getDateOrNextDay(boolean isNextDay, Calendar cal) {

		if (isNextDay) {
			// Changes the caller's Calendar in place, so the caller sees the day advanced;
			// Calendar.add rolls month and year ends over.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		return cal.getTime();
	}

	/**
	 * 将星期的数字转换为对应的名称
	 * 
	 * @param weekday
	 * @return
	 */
	public static String getWeekdayName(int weekday) {

		// Cases use Calendar's constants, SUNDAY=1 through SATURDAY=7; any other value gives an
		// empty string.
		switch (weekday) {

		case Calendar.MONDAY:
			return AppUtils.getString2(R.string.week_monday);

		case Calendar.TUESDAY:
			return AppUtils.getString2(R.string.week_tuesday);

		case Calendar.WEDNESDAY:
			return AppUtils.getString2(R.string.week_wednesday);

		case Calendar.THURSDAY:
			return AppUtils.getString2(R.string.week_thursday);

		case Calendar.FRIDAY:
			return AppUtils.getString2(R.string.week_friday);

		case Calendar.SATURDAY:
			return AppUtils.getString2(R.string.week_saturday);

		case Calendar.SUNDAY:
			return AppUtils.getString2(R.string.week_sunday);

		default:
			return "";
		}
	}

	public static String getChineseWeekday(long timeStamp) {
		Date date = new Date(timeStamp);

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why the chain starts at
		// 周日.
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w == 1) {
			return "周日";
		} else if (w == 2) {
			return "周一";
		} else if (w == 3) {
			return "周二";
		} else if (w == 4) {
			return "周三";
		} else if (w == 5) {
			return "周四";
		} else if (w == 6) {
			return "周五";
		} else if (w == 7) {
			return "周六";
		}
		return "未识别";

	}

	public static boolean isChineseLocale() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	public static boolean isSameYear(long date1, long date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2);
		// The years are read in the default time zone, so two timestamps near New Year can match
		// in one zone and not in another.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}

	
	public static String formatDateTime(Date date){
		return new SimpleDateFormat(dateMinutePattern).format(date);
	}
	
	/**
	 * date1是否不早于date2（date2早于或等于date1）
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isNotBefore(String date1, String date2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
        	Date dt1 = sdf.parse(date1);
            Date dt2 = sdf.parse(date2);
			// True when date2 is earlier than or equal to date1, e.g. identical strings give true;
			// malformed input lands in the catch and gives false.
			if (dt2.getTime() < dt1.getTime() || dt2.getTime() == dt1.getTime()) {
			    return true;
			} else {
			    return false;
			}
        } catch (Exception e) {}

        return false;
    }
}
