package com.melvenix.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String DATE_FORMAT_EEE = "EEE MMM dd HH:mm:ss.SSS z yyyy";
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static String TIME_FORMAT = "mm:ss";
	public static String DATE_FORMAT_DAY = "yyyy-MM-dd";
	public static String DATE_FORMAT_MdHm = "MM-dd HH:mm";
	public static String DATE_FORMAT_Hm = "HH:mm";
	public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static String DATE_PATTERN = DATE_FORMAT;
	/** The full date and time pattern, under the name the to-do code uses. */
	public static String dateFormat = DATE_TIME_PATTERN;

	/**
	 * 获取今天23:59:59按给定格式表示的字符串
	 * 
	 * @param format
	 * @return
	 */
	public static String getEndTimeOfToday(String format) {
		Calendar cal = Calendar.getInstance();
		// Milliseconds are not reset, so the SSS field of DATE_FORMAT_EEE keeps the current value
		// rather than 999.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 23, 59, 59);
		Date date = cal.getTime();
		// English locale keeps day and month names in EEE output readable by English-locale
		// parsers whatever the device language.
		SimpleDateFormat sf = new SimpleDateFormat(format, Locale.ENGLISH);
		return sf.format(date);
	}

	// 格式为 DATE_FORMAT_EEE
	public static String getEndTimeOfToday() {
		return getEndTimeOfToday(DATE_FORMAT_EEE);
	}

	public static String getFormatTime(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
		return sf.format(date);
	}

	public static String getFormatHmStr(String date) {
		return getFormatDateTime(date, DATE_FORMAT_Hm);
	}

	public static String getFormatTime() {
		return getFormatTime(new Date());
	}

	/**
	 * 获取MM-dd HH:mm这种格式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatMdHmStr(String date) {

		if (null == date) {
			return null;
		}

		// Input must be "yyyy-MM-dd HH:mm"; lenient parsing may accept out-of-range fields such as
		// month 13 by rolling them over.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

		try {
			Date d = sdf.parse(date);
			SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_MdHm);
			return sdf1.format(d);
		} catch (ParseException e) {
		}
		// Unparsable input is returned as given, so callers may get back a string in the original
		// format.
		return date;

	}

	/**
	 * 通过时间获取今天、昨天、前天字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatMyChDayStr(String time) {
		if (null == time) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			// An unparsable time falls through to getFormatChDayStr, which returns the input
			// unchanged.
			Date dt = sdf.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);

			Calendar curC = Calendar.getInstance();
			sdf = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
			String curDate = sdf.format(curC.getTime());
			String date = sdf.format(calendar.getTime());

			if (curDate.equals(date)) {
				return "今天";
			}

			// Subtracting exactly 24 hours, not a calendar day, can land on the wrong date across
			// a daylight-saving change near midnight.
			long l_b = curC.getTimeInMillis() - 24 * 60 * 60 * 1000L;
			curC.setTimeInMillis(l_b);
			if (sdf.format(curC.getTime()).equals(date)) {
				return "昨天";
			}

			l_b -= 24 * 60 * 60 * 1000L;
			curC.setTimeInMillis(l_b);
			if (sdf.format(curC.getTime()).equals(date)) {
				return "前天";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return getFormatChDayStr(time); // 不是今天, 昨天、前天
	}

	/**
	 * 获取x年x月x日这种类型的字符串，当年的日期省略年份
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatChDayStr(String date) {

		if (null == date) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date d = sdf.parse(date);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);

			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based; January gives 0, shown as 1月.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);

			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			// Example: "2020-03-05 10:00" viewed in 2020 gives 3月5日, viewed in another year
			// 2020年3月5日.
			if (curYear == year) {
				date = month + "月" + day + "日";
			} else {
				date = year + "年" + month + "月" + day + "日";
			}
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 获取yyyy-MM-dd格式的日期部分，解析失败时原样返回
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatDayStr(String date) {

		if (null == date) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
		try {
			// Parsing stops after the day, so "2020-03-05 10:00" formats to "2020-03-05";
			// isSameDay relies on this to ignore the time.
			Date d = sdf.parse(date);
			return sdf.format(d);
		} catch (ParseException e) {

		}
		return date;

	}

	/**
	 * 判断是不是同一天
	 * 
	 * @param date1
	 * @param date2
	 */
	public static boolean isSameDay(String date1, String date2) {

		if (null == date1 || null == date2)
			return false;

		String f1 = DateUtils.getFormatDayStr(date1);
		String f2 = DateUtils.getFormatDayStr(date2);

		if (null == f1 || null == f2)
			return false;
		else
			return f1.equals(f2);
	}

	public static String getFormatDateTime(String date, String format) {

		if (null == date)
			return null;

		if (null == format)
			return date;

		// Parse with a fixed pattern, then reformat with the caller's pattern in the default
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date d = sdf.parse(date);
			sdf = new SimpleDateFormat(format);
			return sdf.format(d);
		} catch (ParseException e) {
		}

		return date;
	}

	public static String getFormatDateTime(Date date) {

		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
		return sf.format(date);
	}

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	public static Date parseTime(long millis) {
		return new Date(millis);
	}

	public static Date parseDate(long millis) {
		return new Date(millis);
	}

	/** "yyyy-MM-dd" of the date. */
	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US).format(date);
	}

	/** "yyyy-MM-dd" of a "yyyy-MM-dd HH:mm..." text; the text itself when it is not one. */
	public static String formatDate(String date) {
		String day = getFormatDayStr(date);
		return day == null ? "" : day;
	}

	/** "yyyy-MM-dd HH:mm" of the date. */
	public static String formatDateTime(Date date) {
		return date == null ? "" : getFormatDateTime(date);
	}

	/** The day of the week of the date in the device's language, e.g. "Monday". */
	public static String formatWeekday(Date date) {
		return date == null ? "" : new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
	}

	public static String getNowDateTime() {
		return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date());
	}

	/** "HH:mm" of a "yyyy-MM-dd HH:mm..." text. */
	public static String formatTime(String date) {
		String time = getFormatHmStr(date);
		return time == null ? "" : time;
	}

	/** "HH:mm" of the date. */
	public static String formatTime(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT_Hm, Locale.US).format(date);
	}

	/** The localized "today" for a date of today, else its "yyyy-MM-dd"; "" for none. */
	public static String formatDay(Date date) {
		if (date == null) {
			return "";
		}
		String day = formatDate(date);
		return day.equals(formatDate(new Date())) ? AppUtils.getString2(com.aldemex.melvenix.client.R.string.contact_today) : day;
	}

	public static String formatTimeOfDay(String date) {
		return formatTime(date);
	}

	public static String formatTimeOnly(String date) {
		return formatTime(date);
	}

	public static String getTimeOfDay(String date) {
		return formatTime(date);
	}

	/** The app's "Today", "Yesterday" or "The day before yesterday" for the last three days, else the date; see getFormatMyChDayStr. */
	public static String formatRelativeDay(String date) {
		String day = getFormatMyChDayStr(date);
		if ("今天".equals(day)) {
			return AppUtils.getString2(com.aldemex.melvenix.client.R.string.common_util_today_text);
		}
		if ("昨天".equals(day)) {
			return AppUtils.getString2(com.aldemex.melvenix.client.R.string.common_util_yesterday_text);
		}
		if ("前天".equals(day)) {
			return AppUtils.getString2(com.aldemex.melvenix.client.R.string.common_util_the_day_before);
		}
		return day == null ? "" : day;
	}

	public static String formatDateLabel(String date) {
		return formatRelativeDay(date);
	}

	public static String getRelativeDate(String date) {
		return formatRelativeDay(date);
	}

	/** The time alone for a message of today, else its day and time ("MM-dd HH:mm"). */
	public static String formatMessageTime(String date) {
		if (date == null) {
			return "";
		}
		String day = getFormatDayStr(date);
		if (day != null && day.equals(new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US).format(new Date()))) {
			return formatTime(date);
		}
		String text = getFormatMdHmStr(date);
		return text == null ? "" : text;
	}

	/** A time given as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss" text; now when unreadable. */
	public static Date parseTime(String text) {
		if (text == null || text.trim().length() == 0) {
			return new Date();
		}
		String value = text.trim();
		try {
			return new Date(Long.parseLong(value));
		} catch (NumberFormatException ignored) {
			// not a number: a formatted date
		}
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).parse(value);
		} catch (java.text.ParseException e) {
			return new Date();
		}
	}
}
