package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.SecureSettings;
import com.galvonex.ui.activity.focuspush.i.SelectionFlag;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The do-not-disturb (focus push) values kept in SecureSettings, and the small date helpers the
 * settings and the check-in reminders share.
 * State: "none", "meeting" (focus mode) or "offwork" (silent after work). The work schedule is
 * stored as "days,start" (e.g. "12345,9:00": weekdays 1 = Monday .. 7 = Sunday, work starts 9:00).
 */
public final class FocusPushUtils {

    public static final String STATE_NONE = "none";
    public static final String STATE_MEETING = "meeting";
    public static final String STATE_OFFWORK = "offwork";

    private FocusPushUtils() {
    }

    // ---- state ----

    public static String getSavedFocusPushState() {
        return SecureSettings.getFocusPushState();
    }

    public static void saveFocusPushState(String state) {
        SecureSettings.setFocusPushState(state);
    }

    public static void saveFocusPushTime(long time) {
        SecureSettings.setFocusPushEndTime(String.valueOf(time));
    }

    public static boolean isValidType(String state) {
        return STATE_MEETING.equals(state) || STATE_OFFWORK.equals(state);
    }

    public static boolean isMeetingType() {
        return STATE_MEETING.equals(getSavedFocusPushState());
    }

    public static boolean isFocusModeOn() {
        return STATE_MEETING.equals(getSavedFocusPushState());
    }

    public static boolean isSilentModeOn() {
        return STATE_OFFWORK.equals(getSavedFocusPushState());
    }

    public static void clearState() {
        SecureSettings.setFocusPushState(STATE_NONE);
        SecureSettings.setFocusPushEndTime("");
    }

    public static void resetFocusPush() {
        clearState();
    }

    /**
     * Tells the open screens (they subscribe to SelectionFlag) that focus push went on or off.
     */
    public static void sendFocusPushStateChanged(boolean enabled) {
        EventBus.getDefault().post(new SelectionFlag(enabled));
    }

    public static void setFocusPushOpen(boolean open) {
        sendFocusPushStateChanged(open);
    }

    /**
     * The end of the current do-not-disturb period as text: the stored end time formatted as
     * hour:minute (with the day when it is not today), or the stored text as it is.
     */
    public static String getSavedFocusPushValue() {
        String saved = SecureSettings.getFocusPushEndTime();
        long time = parseLong(saved);
        if (time <= 0) {
            return saved == null ? "" : saved;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String hm = formatHourMinute(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        if (isDateOnDay(new Date(time), new Date())) {
            return hm;
        }
        return String.format(Locale.getDefault(), "%d-%02d %s",
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), hm);
    }

    // ---- meeting duration (hours, "1" to "3") ----

    public static String getSavedMeetingDuration() {
        String value = SecureSettings.getFocusPushMeeting();
        return TextUtils.isEmpty(value) ? "1" : value;
    }

    public static void saveMeetingDuration(String value) {
        SecureSettings.setFocusPushMeeting(value);
    }

    public static String getMeetingDurationLabel(String index) {
        return (TextUtils.isEmpty(index) ? "1" : index) + "h";
    }

    // ---- work schedule ----

    public static String getSavedWorkSchedule() {
        return SecureSettings.getFocusPushWork();
    }

    public static void saveWorkDays(String schedule) {
        SecureSettings.setFocusPushWork(schedule);
    }

    public static String getSavedTimezone() {
        return SecureSettings.getFocusPushWorkTimezone();
    }

    public static void saveTimezone(String zoneId) {
        SecureSettings.setFocusPushWorkTimezone(zoneId);
    }

    /**
     * The days part of a stored schedule ("12345" of "12345,9:00").
     */
    public static String getWorkStartTime(String schedule) {
        if (TextUtils.isEmpty(schedule)) {
            return "";
        }
        int comma = schedule.indexOf(',');
        return comma < 0 ? schedule : schedule.substring(0, comma);
    }

    private static String getWorkStartClock(String schedule) {
        if (schedule != null) {
            int comma = schedule.indexOf(',');
            if (comma >= 0 && comma + 1 < schedule.length()) {
                return schedule.substring(comma + 1);
            }
        }
        return "9:00";
    }

    /**
     * Builds the stored schedule from the picked days. With replaceTime false the value is the days
     * alone and the saved start time is kept; with true the value is a whole schedule already.
     */
    public static String buildWorkSchedule(boolean replaceTime, String value) {
        if (replaceTime) {
            return value;
        }
        return (value == null ? "" : value) + "," + getWorkStartClock(getSavedWorkSchedule());
    }

    /**
     * When work starts again: today's start time (in the saved time zone), as milliseconds.
     */
    public static long getSavedWorkEnd() {
        String clock = getWorkStartClock(getSavedWorkSchedule());
        int hour = 9;
        int minute = 0;
        String[] parts = clock.split(":");
        try {
            hour = Integer.parseInt(parts[0].trim());
            if (parts.length > 1) {
                minute = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException ignored) {
            // keeps 9:00
        }
        String zone = getSavedTimezone();
        Calendar cal = TextUtils.isEmpty(zone) ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone(zone));
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * The name of weekday 1 (Monday) to 7 (Sunday).
     */
    public static String getWeekdayNameByIndex(int index) {
        String[] names = MelvenixApplication.getAppContext().getResources()
                .getStringArray(R.array.week_string_array);
        return names[index % 7];
    }

    /**
     * The display rank of weekday 1 (Monday) to 7 (Sunday): the week starts on Monday.
     */
    public static int normalizeWeekday(int index) {
        return (index + 6) % 7;
    }

    // ---- dates ----

    public static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static boolean isDateOnDay(Date date, Date day) {
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(day);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTomorrow(long time) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isDateOnDay(new Date(time), tomorrow.getTime());
    }

    public static boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isDateOnDay(new Date(time), yesterday.getTime());
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
