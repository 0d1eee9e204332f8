/*
 * Turns alarm broadcasts into a check-in notification. onReceive formats the current hour and
 * minute, asks RemindApi.isRemindAt whether an enabled stored reminder matches that time, and only
 * then shows the notification built by showSignNotification. The time it was last shown is kept in
 * TeamPrefs, so several broadcasts in one minute produce one notification. cancelSignNotification
 * removes it through the same id 16.
 */
package com.aldemex.checkin.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.aldemex.checkin.ui.CheckInHomePageActivityVV;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.Calendar;
import java.util.Date;

public class CRemindReceiver extends BroadcastReceiver {

    public CRemindReceiver() {
    }

    public static void showSignNotification(Context context) {
        Intent intent = new Intent(context, CheckInHomePageActivityVV.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mobileCheckInFrom", "MS");
        intent.putExtra("autosign", true);
        // Id 16 is the same one cancelSignNotification uses. Tapping opens the check-in home page
        // with the extras above. The sound comes from a raw resource resolved against this
        // package.
        NotificationHelper.getInstance().showNotification(context, 16, R.drawable.notify_small_icon, R.drawable.notify_sign_large_icon,
                context.getString(R.string.mobileSign_startWork_hint), intent,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sign));
    }

    public static void cancelSignNotification() {
        NotificationHelper.getInstance().cancelNotification(16);
    }

    public boolean isSameMinute(long source, long last) {
        Date date = new Date(source);
        Date lastDate = new Date(last);
        // Both tests must hold. For example, 10:05:59 and 10:06:01 are 2 s apart but have
        // different minutes, so the result is false. 10:05 and 11:05 share the minute field but
        // are 3600000 ms apart, so it is false as well.
        return date.getMinutes() == lastDate.getMinutes() && Math.abs(source - last) < 60000;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        //show a smart notify
        Calendar cal = Calendar.getInstance();
        // isRemindAt compares this string with the stored remind times by exact equality, so both
        // must use the same hour-minute format.
        String time = FocusPushUtils.formatHourMinute(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        Logger.debug("CheckInAlarmManager", "收到提醒：" + DateUtils.formatDateTime(cal.getTime()));
        boolean show = RemindApi.isRemindAt(time);
        if (!show) {
            return;
        }

        //check the last time this broadcast be send, is they in the same minute ?
        long lastRemindTime = TeamPrefs.getLastDailyAttendRemindTime();
        long now = System.currentTimeMillis();
        // A stored zero means no earlier notification was recorded. Otherwise a broadcast within
        // the same minute as the last one is dropped.
        if (lastRemindTime == 0 || !isSameMinute(now, lastRemindTime)) {
            showSignNotification(context);
            TeamPrefs.setLastDailyAttendRemindTime(now);
        }
    }
}
