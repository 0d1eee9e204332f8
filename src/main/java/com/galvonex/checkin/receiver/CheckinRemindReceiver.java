/*
 * Handles a reminder broadcast and decides whether to show the check-in notification. It shows
 * nothing when the last local check-in was recent. It also shows nothing when the data manager has
 * no reminder for today's weekday and the current HH:mm. Only when both checks pass does it hand
 * off to the shared notification helper.
 */
package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldemex.checkin.remind.CRemindReceiver;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.galvonex.checkin.dao.CheckInDataManager;

import java.util.Calendar;

public class CheckinRemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 最后一次打卡在1个小时之内， 不提醒
        final Calendar c = Calendar.getInstance();
        final long ts = c.getTimeInMillis();
        // Both values are millisecond timestamps, and 3600000 is one hour. For example, a check-in
        // at 09:10 and a broadcast at 09:55 differ by 2,700,000, so the method returns early.
        if (ts - TeamPrefs.getLastCheckinTimeInLocal() < 3600000L) {
            return;
        }

        // The reminder lookup is keyed on the weekday number plus this zero-padded time string, so
        // both must match a stored reminder exactly to the minute.
        String time = formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        if (!CheckInDataManager.getInstance().hasReminder(true, c.get(Calendar.DAY_OF_WEEK), time)) {
            return;
        }

        showRemindNotification(context);
    }

    /** The same check-in notification that CRemindReceiver shows for its reminders. */
    public static void showRemindNotification(Context context) {
        CRemindReceiver.showSignNotification(context);
    }

    /**
     * Pads each part to two digits. For example, 9 and 5 give "09:05", and 14 and 30 give "14:30".
     */
    private String formatTime(int hourOfDay, int minute) {
        String s = "";
        if (hourOfDay < 10) {
            s += "0" + hourOfDay;
        } else {
            s += hourOfDay;
        }
        s += ":";
        if (minute < 10) {
            s += "0" + minute;
        } else {
            s += minute;
        }
        return s;
    }

}
