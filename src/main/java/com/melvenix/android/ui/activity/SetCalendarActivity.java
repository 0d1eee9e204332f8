/*
 * Lets the user attach a calendar reminder to the MarkInfo passed in the launching intent.
 * onCreate reads the mark and binds the views. onResume checks for calendar accounts and either
 * shows a permission prompt or labels the preset items. Preset clicks compute a start time, derive
 * the end with addOneHour and hand both to CalendarUtils.promptAddToCalendar. The custom item
 * registers calendarObserver on calendar events before opening the insert screen with request code
 * 10, and the observer binds the latest event to the mark; it is unregistered when result 10
 * returns and again in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.SettingItemView;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.ipc.PermissionHelper;
import app.push.connection.PushAlarmScheduler;

import java.util.Calendar;

@NBSInstrumented
public class SetCalendarActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private SettingItemView afterItem;
	private SettingItemView tomorrowItem;
	private SettingItemView nextWeekItem;
	private SettingItemView userDefinedItem;
	private TextView openPermissionView;
	private View permissionView;
	private MarkInfo markInfo = null;
	private Calendar calendar = null;
	private long startTime;
	private long endTime;
	private ContentResolver contentResolver;

	/**
	 * Closes the screen when there is no intent or no mark under "bundle_key_markinfo". finish
	 * only schedules the close, so onCreate carries on with the rest of its setup afterwards.
	 */
	private void loadMarkInfo(Intent data) {
		if (data == null) {
			finish();
			return;
		} else {
			markInfo = (MarkInfo) data
					.getSerializableExtra("bundle_key_markinfo");
			if (markInfo == null) {
				finish();
			}
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.title_set_calendar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the one passed to startCalendarInsert in onClick. The observer is only wanted
		// while that insert screen is open, so it is dropped once any result for that request
		// returns.
		if (requestCode == 10) {
			// Any exception from unregistering is swallowed so result handling can finish.
			try {
				contentResolver.unregisterContentObserver(calendarObserver);
			} catch (Exception ignore) {
			}
		}
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		// Without calendar contract support, every click here is ignored, including the permission
		// link.
		if (!CalendarUtils.supportsCalendarContract(this)) {
			NBSActionInstrumentation.onClickEventExit();
			return;
		}
		switch (view.getId()) {
		case R.id.set_calendar_tomorrow:
			SigninEventTracker.logPair("mark_set_alarm", "tomorrow");
			// The end time is always derived from the start with CalendarUtils.addOneHour. The
			// same pattern is used by the "next week" and "after" cases below.
			startTime = CalendarUtils.getTomorrowMorning(Calendar.getInstance());
			endTime = CalendarUtils.addOneHour(startTime);
			CalendarUtils.promptAddToCalendar(this, startTime, endTime,
					markInfo);
			break;
		case R.id.set_calendar_nextweek:
			SigninEventTracker.logPair("mark_set_alarm", "next_monday");
			startTime = CalendarUtils.getNextMondayMorning(Calendar
					.getInstance());
			endTime = CalendarUtils.addOneHour(startTime);
			CalendarUtils.promptAddToCalendar(this, startTime, endTime,
					markInfo);
			break;
		case R.id.set_calendar_userdefined:
			SigninEventTracker.logPair("mark_set_alarm", "choose");
			// The custom insert needs the mark to build the calendar model. The observer is
			// registered first so that the event inserted in the calendar screen is seen when the
			// provider reports the change.
			if (markInfo != null) {
				try {
					contentResolver.registerContentObserver(
							Uri.parse("content://com.android.calendar/events"),
							true, calendarObserver);
				} catch (Exception ignore) {
				}
				// 10 is the request code that onActivityResult checks to unregister the observer.
				CalendarUtils.startCalendarInsert(this,
						markInfo.changeToCalendarModel(), 10);
			}
			break;
		case R.id.set_calendar_after:
			SigninEventTracker.logPair("mark_set_alarm", "today");
			startTime = CalendarUtils.getNextHalfHour(Calendar.getInstance());
			endTime = CalendarUtils.addOneHour(startTime);
			CalendarUtils.promptAddToCalendar(this, startTime, endTime,
					markInfo);
			break;
		case R.id.open_calendar_permission:
			PermissionHelper.getInstance().clearFlag7();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SetCalendarActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_calendar);
		initActionBar(this);
		loadMarkInfo(getIntent());
		// Must be set before any click or onDestroy uses it for the observer.
		contentResolver = this.getContentResolver();
		afterItem = (SettingItemView) findViewById(R.id.set_calendar_after);
		tomorrowItem = (SettingItemView) findViewById(R.id.set_calendar_tomorrow);
		nextWeekItem = (SettingItemView) findViewById(R.id.set_calendar_nextweek);
		userDefinedItem = (SettingItemView) findViewById(R.id.set_calendar_userdefined);
		permissionView = findViewById(R.id.set_calendar_permission);
		openPermissionView = (TextView) findViewById(R.id.open_calendar_permission);
		// Only the permission link gets a listener here. The four items get theirs in onResume,
		// and only when calendar accounts exist.
		openPermissionView.setOnClickListener(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Second unregister, which covers leaving the screen before result 10 arrives.
			// Failures are ignored, as in onActivityResult.
			contentResolver.unregisterContentObserver(calendarObserver);
		} catch (Exception ignore) {
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SetCalendarActivity.class.getName());
		super.onResume();
		// Without calendar accounts, the permission view is shown, the link is shown only when
		// hasPermission206 is true, and the "after" and custom items are hidden. The early return
		// skips attaching item listeners in this pass.
		if (!CalendarUtils.hasCalendarAccounts(this)) {
			permissionView.setVisibility(View.VISIBLE);
			if (PermissionHelper.getInstance().hasPermission206()) {
				openPermissionView.setVisibility(View.VISIBLE);
			}
			afterItem.setVisibility(View.GONE);
			userDefinedItem.setVisibility(View.GONE);
			NBSAppInstrumentation.activityResumeEndIns();
			return;
		} else {
			permissionView.setVisibility(View.GONE);
			openPermissionView.setVisibility(View.GONE);
			afterItem.setVisibility(View.VISIBLE);
			userDefinedItem.setVisibility(View.VISIBLE);
		}
		afterItem.setOnClickListener(this);
		tomorrowItem.setOnClickListener(this);
		nextWeekItem.setOnClickListener(this);
		userDefinedItem.setOnClickListener(this);
		calendar = Calendar.getInstance();
		afterItem.setIcon(R.drawable.mark_tip_today);
		afterItem.setArrowStatus(View.GONE);
		afterItem.setDownLineStatus(View.VISIBLE);

		// In the late evening the key shows only the plain "after" text and the value has no
		// "today" wrapper. Otherwise both are wrapped with the calendar_today string.
		boolean declineReminders = CalendarUtils.isLateEvening(calendar);

		String prefix = declineReminders ? getString(R.string.calendar_after)
				: getString(R.string.calendar_today,
						getString(R.string.calendar_after));
		afterItem.setKey(prefix);

		// The shown value is the next half hour from the Calendar captured at this resume. A later
		// click recomputes it from a fresh Calendar.getInstance(), so the two can differ if time
		// passes in between.
		String dataString = DateUtils
				.formatDate(DateUtils.toDate(CalendarUtils
						.getNextHalfHour(calendar)));
		if (!declineReminders)
			dataString = getString(R.string.calendar_today, " " + dataString);
		afterItem.setValue(dataString);
		afterItem.setDownLineStatus(View.VISIBLE);

		userDefinedItem.setIcon(R.drawable.mark_tip_select);
		userDefinedItem.setArrowStatus(View.VISIBLE);
		userDefinedItem.setDownLineStatus(View.GONE);
		userDefinedItem.setKey(getString(R.string.calendar_userdefined));
		userDefinedItem.setValueStatus(View.GONE);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, SetCalendarActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SetCalendarActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SetCalendarActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SetCalendarActivity.class.getName());
		super.onStop();
	}

	/**
	 * With a null Handler, onChange is delivered on a binder thread rather than the main thread.
	 */
	ContentObserver calendarObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			PushAlarmScheduler.log("onChange: " + selfChange + ", "
					+ uri.toString());
			// CalendarContract exists from API 14. The change URI's string is used as a regex
			// pattern and tested against CalendarContract.CONTENT_URI before binding the latest
			// event to markInfo.
			if (Build.VERSION.SDK_INT >= 14 && uri.toString().matches(CalendarContract.CONTENT_URI.toString())) {
					CalendarUtils.bindLatestCalendarEvent(SetCalendarActivity.this, markInfo);

			}
			super.onChange(selfChange, uri);
		}
	};

}
