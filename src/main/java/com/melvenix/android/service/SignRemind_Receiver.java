/*
 * Posts a start-of-work or end-of-work sign-in reminder when the broadcast arrives. The conditions
 * are that the current hour and minute equal the configured reminder time, today's weekday number
 * appears in the stored day string, the reminder is switched on, and no sign-in was recorded
 * within two hours. stopSignReminder cancels the alarm that delivers this broadcast. Both
 * reminders share id 4403, so if both match at once, the end reminder replaces the start one.
 */
package com.melvenix.android.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import java.util.Calendar;

public class SignRemind_Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar c = Calendar.getInstance();
		// Calendar weekdays run from 1 for Sunday to 7 for Saturday. The match is a substring
		// check, so a stored string such as "23456" covers Monday to Friday.
		String currentDay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// 是否在两小时内进行过签到
		long now = c.getTimeInMillis();
		long timeLong = UserPrefs.ms_getLastSignTime();
		// Uses the absolute difference, so a time recorded up to two hours before or after now
		// suppresses both reminders. For example, 90 minutes ago gives 5,400,000 − 7,200,000 < 0,
		// which is true.
		boolean in2hour = ((Math.abs(timeLong - now) - (2L * 60L * 60L * 1000L)) < 0) ? true
				: false;
		// 当前时 分=当前的时间 和 提醒的时间 同时规定星期
		String currentTime = formatTime(hour, minute);
		String dayNumber = UserPrefs.ms_getDaysNumber();
		boolean flag_start = false;
		boolean flag_end = false;
		String startworkRemindTime = UserPrefs.ms_getStartworkTime();
		String endtworkRemindTime = UserPrefs.ms_getEndworkTime();
		boolean isStartworkOn = UserPrefs.ms_isStartworkOn();
		boolean isEndworkOn = UserPrefs.ms_isEndworkOn();
		// Each condition is evaluated independently, so equal start and end times can set both
		// flags.
		if (!in2hour && isStartworkOn && (startworkRemindTime != null)
				&& startworkRemindTime.equals(currentTime)
				&& (dayNumber != null) && (dayNumber.contains(currentDay))) {
			flag_start = true;
		}
		if (!in2hour && isEndworkOn && (endtworkRemindTime != null)
				&& endtworkRemindTime.equals(currentTime)
				&& (dayNumber != null) && (dayNumber.contains(currentDay))) {
			flag_end = true;
		}
		if (flag_start) {
			// 获取系统中的Notification管理
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService("notification");
			// Tapping the notification opens the home screen with "MS" as the target type extra.
			Intent i = new Intent(context, HomeMainFragmentActivity.class);
			i.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
			// 创建一个启动其它Activity的Intent
			PendingIntent pi = PendingIntent.getActivity(context, 0, i,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			// 创建一个Notification
			Notification notification = new Notification();
			// 设置Notification的各个属性
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.icon = R.drawable.notif_icon;

			notification.tickerText = context
					.getText(com.melvenix.lib.R.string.app_name)
					+ "-移动签到";
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(
					context,
					context.getText(com.melvenix.lib.R.string.app_name) + "-移动签到",
					context.getResources().getString(R.string.mobileSign_startWork_hint),
					pi);
			// 使用指定id显示这个Notification
			notificationManager.notify(4403, notification);
		}
		// Built like the start reminder except for the hint text, and posted under the same id
		// 4403.
		if (flag_end) {
			// 获取系统中的Notification管理
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService("notification");
			Intent i = new Intent(context, HomeMainFragmentActivity.class);
			i.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
			// 创建一个启动其它Activity的Intent
			PendingIntent pi = PendingIntent.getActivity(context, 0, i,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			// 创建一个Notification
			Notification notification = new Notification();
			// 设置Notification的各个属性
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.notif_icon;

			notification.tickerText = context
					.getText(com.melvenix.lib.R.string.app_name)
					+ "-移动签到";
			notification.defaults = Notification.DEFAULT_SOUND;

			notification.setLatestEventInfo(
					context,
					context.getText(com.melvenix.lib.R.string.app_name) + "-移动签到",
					context.getResources().getString(R.string.mobileSign_endWork_hint), pi);
			// 使用指定id显示这个Notification
			notificationManager.notify(4403, notification);
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	private String formatTime(int hour, int minute) {
		String t_hour = null;
		String t_minute = null;
		if (hour < 10) {
			t_hour = "0" + hour;
		} else {
			t_hour = String.valueOf(hour);
		}

		if (minute < 10) {
			t_minute = "0" + minute;
		} else {
			t_minute = String.valueOf(minute);
		}
		return t_hour + ":" + t_minute;
	}

	/**
	 * 停止签到时间提醒
	 */
	public static void stopSignReminder(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SignRemind_Receiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		alarmManager.cancel(pendingIntent);
	}
}
