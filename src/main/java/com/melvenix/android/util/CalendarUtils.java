/*
 * Static helpers that read, write and update rows of the platform calendar provider through
 * content URIs, open the device calendar app or its insert screen, and work out reminder times
 * from a Calendar. Insert and update build one ContentValues row from a CalendarModel, and when
 * the model carries both a recurrence type and a recurrence, buildRecurrenceRule adds an RRULE
 * string to that same row before the provider call. promptAddToCalendar and
 * bindLatestCalendarEvent do their provider work in a TaskManager background callback, then store
 * the resulting event id in TagRingCacheItem and in the MarkInfo row through MarkInfoDao. When
 * launching an intent throws, openCalendarApp and startCalendarInsert fall back to a component
 * from getCalendarAppComponent, which caches the package and activity names in AppPrefs.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.util2.Logger;
import e.k.a.task.TaskManager;
import app.push.connection.PushAlarmScheduler;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MarkInfoDao;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * The class has no fields, only static methods, so every call works solely on the Context, model,
 * MarkInfo or Calendar passed to it plus the shared AppPrefs cache.
 */
@NBSInstrumented
public class CalendarUtils {

    //判断是否有日历帐号
    public static boolean hasCalendarAccounts(Context mContext) {
        // The result is true only when the calendars table returns at least one row. A null
        // cursor, an empty table or any exception thrown by the query all leave the flag false, so
        // callers cannot tell "no account" apart from "query failed".
        boolean flag = false;
        Cursor euCursor = null;
        String calanderURL = "content://com.android.calendar/calendars";
        try {
            euCursor = mContext.getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
            if (null != euCursor && euCursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        } finally {
            // The cursor is closed in finally so it is released both after a normal read and after
            // an exception thrown by moveToFirst.
            if (null != euCursor) {
                euCursor.close();
            }
        }
        return flag;
    }

    /**
     * Queries every column of every row in the events table and compares each _id, read as a
     * string, with eventId, so the cost grows with the number of events on the device. Returns
     * null when no row matches; otherwise a CalendarModel filled from that row, with times parsed
     * as epoch milliseconds and also formatted through DateUtils2.
     */
    public static CalendarModel getEventById(Context mContext, String eventId) {
        // 日历事件uri
        Uri eventUri = Uri.parse("content://com.android.calendar/events");
        Cursor cursor = mContext.getContentResolver().query(eventUri, null,
                null, null, null);

        CalendarModel event = null;
        // The loop keeps scanning after a match instead of breaking; since _id is the row key, at
        // most one row can match.
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._ID));
            if (_id.equals(eventId)) {
                event = new CalendarModel();
                event.setId(eventId);
                Log.d("CalendarUtils", "_id---" + _id);

                String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                event.setTitle(title);
                Log.d("CalendarUtils", "title---" + title);

                String dtstart = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                Log.d("CalendarUtils", "dtstart---" + dtstart);
                // An empty DTSTART gives startTime 0 and an empty formatted string, so callers can
                // test for 0. A non-empty value that is not a whole number makes Long.parseLong
                // throw NumberFormatException out of this method, leaving the cursor open.
                if (!TextFormatUtil.isEmpty(dtstart)) {
                    event.setStartTime(Long.parseLong(dtstart));
                    event.setStartTime1(DateUtils2.formatDate(event.getStartTime()));  //事件开始时间
                } else {
                    event.setStartTime(0);
                    event.setStartTime1("");
                }

                String dtend = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                Log.d("CalendarUtils", "dtend---" + dtend);
                // DTEND is often empty for recurring provider events, which describe their length
                // through DURATION; such rows end up with endTime 0 and an empty endTime1 here.
                if (!TextFormatUtil.isEmpty(dtend)) {
                    event.setEndTime(Long.parseLong(dtend));
                    event.setEndTime1(DateUtils2.formatDate(event.getEndTime()));  //事件结束时间
                } else {
                    event.setEndTime(0);
                    event.setEndTime1("");
                }

                String description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                event.setDescription(description);
                Log.d("CalendarUtils", "description---" + description);

                String rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE));
                Log.d("CalendarUtils", "rrule---" + rrule);
                event.setRrule(rrule);

                String rdate = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE));
                Log.d("CalendarUtils", "rdate---" + rdate);
                event.setRdate(rdate);
                String allDay = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
                Log.d("CalendarUtils", "allDay---" + allDay);

                // The remaining columns are copied as raw strings with no parsing, so a null
                // column stays null on the model.
                event.setLocation(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                event.setDuration(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION)));
                event.setLast_date(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.LAST_DATE)));
                event.setOriginal_id(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_ID)));
                event.setMaxReminders(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.MAX_REMINDERS)));
                event.setAllowedReminders(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALLOWED_REMINDERS)));
            }
        }
        // The cursor is closed only after the whole scan; event is still null here when no _id
        // matched.
        cursor.close();
        return event;
    }

    // 取消日历提醒(清除日历事件)
    public static void clearCalendarEvent(Context context, long eventId) {
        // 取消提醒
        ContentValues values = new ContentValues();
        // The row is kept and blanked rather than deleted: title, description and location become
        // empty strings, and DTSTART and DTEND become 0, which places the event at the epoch
        // start.
        values.put(CalendarContract.Events.TITLE, "");
        values.put(CalendarContract.Events.DESCRIPTION, "");
        values.put(CalendarContract.Events.EVENT_LOCATION, "");
        values.put(CalendarContract.Events.DTSTART, 0);
        values.put(CalendarContract.Events.DTEND, 0);

        // Logs each key and value about to be written; the loop only reads the values and does not
        // change what is sent.
        for (Iterator it = values.valueSet().iterator(); it.hasNext(); ) {
            Map.Entry entryset = (Map.Entry) it.next();
            String key = (String) entryset.getKey();
            String value = String.valueOf(entryset.getValue());
            Log.d("Calendar", "插入事件遍历-key-" + key + "--Value-" + value);
        }

        // Appending eventId yields events/<id>, so the update with a null selection touches only
        // that one row; an id with no row updates nothing and raises no error, and the returned
        // count is ignored.
        Uri url = ContentUris.withAppendedId(
                Uri.parse("content://com.android.calendar/events"),
                eventId);
        context.getContentResolver().update(url, values,
                null, null);
    }

    /**
     * Moves the passed Calendar forward in place and returns its epoch milliseconds. From minute
     * 30 on it adds four hours and sets minute 0, otherwise it adds three hours and sets minute
     * 30: 14:45 becomes 18:00 and 14:10 becomes 17:30. Seconds and milliseconds are left as they
     * were; a null calendar returns -1.
     */
    public static long getNextHalfHour(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        if (calendar.get(Calendar.MINUTE) >= 30) {
            calendar.add(Calendar.HOUR_OF_DAY, 4);
            calendar.set(Calendar.MINUTE, 0);
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, 3);
            calendar.set(Calendar.MINUTE, 30);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Takes the highest _id in the events table as the event just created and binds it to
     * markInfo. It does not check which calendar or app created that row, so it relies on nothing
     * else having inserted an event in between.
     */
    public static void bindLatestCalendarEvent(final Context context, final MarkInfo markInfo) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Set only in doInBackground and read afterwards in onSuccess; it stays null when the
            // query fails or the table is empty.
            String calendarId = null;

            @Override
            public void doInBackground(String data) throws AbsException {
                Cursor cursor = null;
                try {
                    // Only _id is fetched, sorted descending, so the first row holds the largest
                    // id. Any exception, such as a missing permission, is swallowed and leaves
                    // calendarId null.
                    cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), new String[]{"_id"}, null, null, "_id" + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        calendarId = cursor.getString(0);
                        PushAlarmScheduler.log("onChange: calendarId == " + calendarId);  //这里取出了插入的最新的日历id
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The tag cache is updated first, then markInfo.calendarId is set before the DAO
                // update so the stored row carries the new id.
                if (calendarId != null) {
                    TagRingCacheItem.update(markInfo.tagId, calendarId);
                    // 动态设置当前标签对应的日历id
                    MarkInfoDao markInfoDao = new MarkInfoDao(context, "");
                    markInfo.calendarId = calendarId;
                    markInfoDao.update(markInfo);
                }
            }

            @Override
            public void onSuccess(String data) {
                // The screen is finished only when an id was bound; if nothing was found it stays
                // open.
                if (calendarId != null) {
                    ActivityIntentTools.finishActivity(context);
                }
            }

            @Override
            public void onError(String data, AbsException absException) {
            }
        });
    }


    /**
     * 获取日历包名和日历创建Activity类名，优先读取缓存
     * (创建Activity名称的判断使用.calendar和EditEvent进行判断)
     *
     * @return [0]：日历包名   [1]：日历创建Activity名称
     */
    public static String[] getCalendarAppComponent(Context context) {
        // The cached package and activity names are read first so the slower package scan runs
        // only when the cache is incomplete.
        String calendarPkgName = AppPrefs.getSystemCalendarPkgName();
        String calendarCreateClassName = AppPrefs.getSystemCalendarCreateClassName();
        PushAlarmScheduler.log("getCalendarPkgName==" + calendarPkgName);
        String[] calendarComponent;
        // Both names must be non-empty to use the cache; clearing just the package name, as the
        // launch fallbacks do on failure, is enough to force a fresh scan on the next call.
        if (!TextUtils.isEmpty(calendarPkgName) && !TextUtils.isEmpty(calendarCreateClassName)) {
            calendarComponent = new String[]{calendarPkgName, calendarCreateClassName};
        } else {
            // The scan looks for an exported activity using the ".calendar" and "EditEvent"
            // strings, as the method's Javadoc describes; the result can be null, and is returned
            // as is.
            calendarComponent = CommonUtils.findExportedActivity(context, ".calendar", "EditEvent");
            // Only a result of exactly two entries is cached, so a null or malformed result is
            // retried on every later call.
            if (calendarComponent != null && calendarComponent.length == 2) {
                PushAlarmScheduler.log("getPkgNameByParkStr pkgName==" + calendarComponent[0]);
                PushAlarmScheduler.log("getPkgNameByParkStr className==" + calendarComponent[1]);
                AppPrefs.setSystemCalendarPkgName(calendarComponent[0]);
                AppPrefs.setSystemCalendarCreateClassName(calendarComponent[1]);
            }
        }
        return calendarComponent;
    }

    /**
     * Sets DAY_OF_WEEK to 2, which is Calendar.MONDAY, within the calendar's current week, then
     * adds seven days and sets 08:00. With a week starting on Sunday, a Wednesday goes back to
     * that week's Monday and then forward to next Monday; a Sunday goes to the following day and
     * then seven more, eight days out. The argument is changed in place, seconds are kept, and
     * null returns -1.
     */
    public static long getNextMondayMorning(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        calendar.set(Calendar.DAY_OF_WEEK, 2);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds one day in place, so month and year roll over as needed (23:50 on a month's last day
     * becomes 08:00 on the first of the next month), then sets 08:00 with seconds unchanged. Null
     * returns -1.
     */
    public static long getTomorrowMorning(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    public static void openCalendarApp(final Context context) {
        try {
            Intent intent = new Intent();

            if (Build.VERSION.SDK_INT >= 14) {
                long startMillis = System.currentTimeMillis();

                Uri.Builder builder = CalendarContract.CONTENT_URI
                        .buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, startMillis);
                intent.setAction(Intent.ACTION_VIEW).setData(builder.build());
            } else {
                intent.setComponent(new ComponentName("com.android.calendar",
                        "com.android.calendar.event.EditEventActivity"));
                intent.setComponent(new ComponentName("com.android.calendar",
                        "com.android.calendar.LaunchActivity"));
            }
            // If no activity handles the intent, startActivity throws ActivityNotFoundException
            // and control moves to the fallback below.
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback shows a wait dialog, looks up the component in the background (which
            // may scan installed packages), and dismisses the dialog in both onError and
            // onSuccess.
            LoadingDialogManager.getInstance().showLoadingDialog(context, AppUtils.getString(R.string.please_waiting));

            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                String[] calendarComponent = null;

                @Override
                public void onError(String data, AbsException absException) {
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                public void doInBackground(String data) throws AbsException {
                    calendarComponent = getCalendarAppComponent(context);
                }

                @Override
                public void onSuccess(String data) {
                    LoadingDialogManager.getInstance().dismiss();
                    Intent intent = new Intent();
                    // A null lookup result ends the fallback silently after the dialog is
                    // dismissed.
                    if (calendarComponent != null) {
                        try {
                            // The class name is built from the package name plus
                            // ".LaunchActivity"; the cached create-activity name in
                            // calendarComponent[1] is not used here.
                            intent.setComponent(new ComponentName(calendarComponent[0], calendarComponent[0] + ".LaunchActivity"));
                            PackageManager manager = context.getPackageManager();
                            // When no activity resolves for that component, the method returns
                            // without starting anything and without touching the cache.
                            if (manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                return;
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // A launch failure clears the cached package name, which makes the
                            // next getCalendarAppComponent call rescan.
                            AppPrefs.setSystemCalendarPkgName(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动日历编辑页面
     */
    public static void startCalendarInsert(final Activity activity, final CalendarModel model, final int requestCode) {
        // Builds an ACTION_INSERT intent prefilled from the model, with the calendar id fixed at
        // 1. hasAlarm and allDay are ints turned into booleans by comparing with 1, so any other
        // value, including 2, becomes false. The result comes back to the activity's
        // onActivityResult with requestCode.
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .putExtra(Events.TITLE, model.title)
                    .putExtra(Events.DESCRIPTION, model.description)
                    .putExtra(Events.EVENT_LOCATION, model.location)
                    .putExtra(Events.CALENDAR_ID, 1)

                    .putExtra(Events.HAS_ALARM, model.hasAlarm == 1)
                    .putExtra(Events.ALL_DAY, model.allDay == 1);
            // Times of 0 or below are not sent, which leaves the calendar app to choose its own
            // default start and end.
            if (model.startTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime);
            if (model.endTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime);
            // From API 14 the Events content URI lets the system pick any calendar app; older
            // devices name one explicit editor activity.
            if (Build.VERSION.SDK_INT >= 14)
                intent.setData(Events.CONTENT_URI);
            else
                intent.setComponent(new ComponentName("com.android.calendar",
                        "com.android.calendar.event.EditEventActivity"));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // The fallback mirrors openCalendarApp but targets the cached create activity in
            // calendarComponent[1] and repeats the same extras, since the new intent starts empty.
            LoadingDialogManager.getInstance().showLoadingDialog(activity, AppUtils.getString(R.string.please_waiting));
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                String[] calendarComponent = null;

                @Override
                public void onError(String data, AbsException absException) {
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                public void onSuccess(String data) {
                    LoadingDialogManager.getInstance().dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_INSERT);
                    if (calendarComponent != null) {
                        try {
                            intent.setComponent(new ComponentName(calendarComponent[0], calendarComponent[1]));
                            intent.putExtra(Events.TITLE, model.title);
                            intent.putExtra(Events.DESCRIPTION, model.description);
                            intent.putExtra(Events.CALENDAR_ID, 1);
                            intent.putExtra(Events.EVENT_LOCATION, model.location);
                            if (model.startTime > 0)
                                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime);
                            if (model.endTime > 0)
                                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime);
                            intent.putExtra(Events.HAS_ALARM, model.hasAlarm == 1);
                            intent.putExtra(Events.ALL_DAY, model.allDay == 1);

                            PackageManager manager = activity.getPackageManager();
                            // When the looked-up component no longer resolves, nothing is launched
                            // and the activity gets no result for requestCode.
                            if (manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                return;
                            }
                            activity.startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                            // A failure while building or launching clears the cached package name
                            // so the next lookup rescans.
                            AppPrefs.setSystemCalendarPkgName(null);
                        }
                    }
                }

                @Override
                public void doInBackground(String data) throws AbsException {
                    calendarComponent = getCalendarAppComponent(activity);
                }
            });
        }

    }

    /**
     * 插入系统日历事件，返回新事件的id
     */
    public static String insertCalendarEvent(Context mContext, CalendarModel model) {
        // A null model returns null without touching the provider.
        if (model == null)
            return null;
        ContentResolver cr = mContext.getContentResolver();

        Log.d("Calendar", "写入系统日程 开始封装数据");

        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.TITLE, model.title);
        values.put(CalendarContract.Events.DESCRIPTION, model.description);
        // The event always goes into the calendar row whose _id is 1, whichever account owns that
        // row.
        values.put(CalendarContract.Events.CALENDAR_ID, 1); // 插入账户
        values.put(CalendarContract.Events.EVENT_LOCATION, model.location);//（事件地址）
        values.put(CalendarContract.Events.DTSTART, model.startTime);//（发生的时间）
        values.put(CalendarContract.Events.DTEND, model.endTime);
        // HAS_ALARM and ALL_DAY are written as the model's raw ints.
        values.put(CalendarContract.Events.HAS_ALARM, model.hasAlarm);//是否提醒为1才显示日历提醒
        values.put(CalendarContract.Events.ALL_DAY, model.allDay); // 是否为全天
        // RRULE is added only when both the recurrence type and the recurrence object are set;
        // otherwise the event is single.
        if (model.getRecurrenceType() != null && model.getRecurrence() != null) {
            buildRecurrenceRule(mContext, model, values);
        }
        // The time zone is fixed rather than taken from the device, and the provider requires
        // EVENT_TIMEZONE on every event insert.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//（时区）

        // Logs each value that will be inserted; the loop changes nothing in the row.
        for (Iterator it = values.valueSet().iterator(); it.hasNext(); ) {
            Map.Entry entryset = (Map.Entry) it.next();
            String key = (String) entryset.getKey();
            String value = String.valueOf(entryset.getValue());
            Log.d("Calendar", "插入事件遍历-key-" + key + "--Value-" + value);
        }

        // 添加事件
        Uri newEvent = cr.insert(
                Uri.parse("content://com.android.calendar/events"), values);

        Logger.debug("Calendar", "到返回这到返回这里了1里了1");
        // 事件提醒的设定
        long id = Long.parseLong(newEvent.getLastPathSegment());
        Logger.debug("Calendar", "到返回这里了2");
        // A reminder row is written only when the model asks for one. MINUTES and METHOD_ALERT are
        // added only for a positive lead time, so 15 gives an alert 15 minutes before DTSTART,
        // while 0 or less writes a row holding only EVENT_ID.
        if (model.isReminderSet()) {
            ContentValues values1 = new ContentValues();
            values1.put(CalendarContract.Reminders.EVENT_ID, id);

            if (model.getReminderDueByMM() > 0) {
                values1.put(CalendarContract.Reminders.MINUTES, model.getReminderDueByMM());// 提前分钟
                values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            }

            mContext.getContentResolver().insert(
                    Uri.parse("content://com.android.calendar/reminders"), values1);
        }
        Logger.debug("Calendar", "到返回这里了3");
        // Returns the same id string that was parsed above, which callers store as the tag's
        // calendar id.
        return newEvent.getLastPathSegment();
    }

    /**
     * 3,600,000 ms is 60 × 60 × 1000, one hour; for example 0 becomes 3,600,000. No overflow check
     * is done near Long.MAX_VALUE.
     */
    public static long addOneHour(long startTime) {
        return startTime + 3600000;
    }

    /**
     * A null markInfo returns before any task starts. Otherwise the event is inserted and bound in
     * the background, then a two-button dialog offers to open the calendar; both buttons finish
     * the activity.
     */
    public static void promptAddToCalendar(final Activity activity, final long startTime, final long endTime, final MarkInfo markInfo) {
        if (markInfo == null) {
            return;
        }

        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Written by doInBackground only; onSuccess shows the dialog without checking it, so
            // the dialog appears even when the insert returned null.
            private String calendarId = null;

            @Override
            public void onError(String data, AbsException absException) {
                // 不弹框
            }

            @Override
            public void onSuccess(String data) {
                // Each button logs a "mark_set_alarm_alert" pair, "cancel" or "showCalendar",
                // before finishing the activity; the show button opens the calendar app first.
                DialogFactory.createTwoButtonDialog(activity, activity.getString(R.string.dialog_title_setcalendar), activity.getString(R.string.dialog_tips_gotocalendar),
                        activity.getString(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                TrackUtil.logPair("mark_set_alarm_alert", "cancel");
                                ActivityIntentTools.finishActivity(activity);
                            }

                        }, activity.getString(R.string.btn_dialog_show), new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View v) {
                                TrackUtil.logPair("mark_set_alarm_alert", "showCalendar");
                                openCalendarApp(activity);
                                ActivityIntentTools.finishActivity(activity);
                            }
                        });
            }

            @Override
            public void doInBackground(String data) throws AbsException {
                // The converted model's times are overwritten with the passed start and end before
                // insert, so those two values always win.
                CalendarModel calendarModel = markInfo.changeToCalendarModel();
                calendarModel.startTime = startTime;
                calendarModel.endTime = endTime;
                calendarId = insertCalendarEvent(activity, calendarModel);
                // On success the id goes to the tag cache and to markInfo.calendarId before the
                // DAO update, the same binding as bindLatestCalendarEvent.
                if (calendarId != null) {
                    TagRingCacheItem.update(markInfo.tagId, calendarId);
                    // 动态设置当前标签对应的日历id
                    MarkInfoDao markInfoDao = new MarkInfoDao(activity, "");
                    markInfo.calendarId = calendarId;
                    markInfoDao.update(markInfo);
                }

            }
        });
    }

    /**
     * Puts at most one RRULE into values, chosen by the recurrence type string; an unknown type
     * writes nothing. Every pattern follows the same ladder: INTERVAL only when the interval is
     * above 1, then UNTIL when an end date exists, else COUNT when the occurrence count is
     * positive, else an open rule. Daily with interval 3, no end date and count 10 gives
     * "FREQ=DAILY;INTERVAL=3;COUNT=10".
     */
    private static void buildRecurrenceRule(Context context, CalendarModel model, ContentValues values) {
        // Stays null when there is no end date; every pattern then falls back to COUNT, or to an
        // open rule when the count is not positive.
        String recurrenceUntilDate = null;
        // The end date must have a four-digit year at 0–3, month at 5–6 and day at 8–9, so
        // "YYYY-MM-DD…" becomes "YYYYMMDDT000000Z", midnight UTC of that day. A string shorter
        // than ten characters throws StringIndexOutOfBoundsException.
        if (!TextFormatUtil.isEmpty(model.getRecurrence().getEndDate())) {
            String end_date = model.getRecurrence().getEndDate();
            recurrenceUntilDate = end_date.substring(0, 4) + end_date.substring(5, 7) + end_date.substring(8, 10) + "T000000Z";
            Logger.debug("Calendar", "拼接的时间---" + recurrenceUntilDate);
        }

        switch (model.getRecurrenceType()) {
            // With an interval of 1 or less INTERVAL is left out, so count 10 gives
            // "FREQ=DAILY;COUNT=10".
            case "DailyPattern":  //每天重复
                Log.d("Calendar", "每天重复----");
                if (model.getRecurrence().getInterval() > 1) {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";UNTIL=" + recurrenceUntilDate);
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences());
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval());
                    }
                } else {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;"
                                + "UNTIL=" + recurrenceUntilDate);
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;"
                                + "COUNT=" + model.getRecurrence().getNumberOfOccurrences());
                    } else {
                        // The open daily rule keeps its trailing semicolon: "FREQ=DAILY;".
                        values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;");
                    }
                }
                break;
            case "WeeklyPattern":
                Log.d("Calendar", "每周重复----");
                // Builds a comma list of day codes from the JSON array, 0 for SU through 6 for SA,
                // in array order; other numbers are skipped. A null or empty array leaves the list
                // empty, producing "BYDAY=;" in the rule.
                String day = "";
                if (model.getRecurrence().getDaysOfTheWeek() != null && model.getRecurrence().getDaysOfTheWeek().length() > 0) {
                    for (int i = 0; i < model.getRecurrence().getDaysOfTheWeek().length(); i++) {
                        try {
                            if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 0) { //周日
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",SU";
                                else
                                    day = "SU";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 1) {//周1
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",MO";
                                else
                                    day = "MO";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 2) {//周2
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",TU";
                                else
                                    day = "TU";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 3) {//周3
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",WE";
                                else
                                    day = "WE";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 4) {//周4
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",TH";
                                else
                                    day = "TH";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 5) {//周5
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",FR";
                                else
                                    day = "FR";
                            } else if (model.getRecurrence().getDaysOfTheWeek().getInt(i) == 6) {//周6
                                if (!TextFormatUtil.isEmpty(day))
                                    day += ",SA";
                                else
                                    day = "SA";
                            }
                        } catch (JSONException e) {
                            // A JSONException replaces everything collected so far with "MO" and
                            // the loop goes on, so [5, "x", 3] yields "FR", then "MO", then
                            // "MO,WE".
                            day = "MO";
                        }
                    }
                }
                // All weekly rules end with BYDAY and WKST=SU, so weeks count from Sunday when
                // applying the interval; interval 2, days [1,3] and count 6 give
                // "FREQ=WEEKLY;INTERVAL=2;COUNT=6;BYDAY=MO,WE;WKST=SU".
                if (model.getRecurrence().getInterval() > 1) {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";UNTIL=" + recurrenceUntilDate + ";BYDAY=" + day + ";WKST=SU");
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYDAY=" + day + ";WKST=SU");
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval() + ";BYDAY=" + day + ";WKST=SU");
                    }
                } else {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;"
                                + "UNTIL=" + recurrenceUntilDate + ";BYDAY=" + day + ";WKST=SU");
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;"
                                + "COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYDAY=" + day + ";WKST=SU");
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=" + day + ";WKST=SU");
                    }
                }
                break;
            case "RelativeMonthlyPattern": //每月重复
                Log.d("Calendar", "每月重复2----");
                // Maps week index 0–3 to ordinals 1–4 and 4 to -1, meaning the last such weekday
                // of the month; any other index keeps 1.
                int weekIndex = 1;
                if (model.getRecurrence().getDayOfTheWeekIndex() == 0) {
                    weekIndex = 1;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 1) {
                    weekIndex = 2;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 2) {
                    weekIndex = 3;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 3) {
                    weekIndex = 4;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 4) {
                    weekIndex = -1;
                }
                // Day 0–6 gets the ordinal prefixed, so index 1 with day 2 gives "2TU", the second
                // Tuesday. Day 8 gives all weekdays and 9 the weekend, both with no ordinal; 7 and
                // any other value leave the string empty.
                String strday = "";
                if (model.getRecurrence().getDayOfTheWeek() == 0) {
                    strday = weekIndex + "SU";
                } else if (model.getRecurrence().getDayOfTheWeek() == 1) {
                    strday = weekIndex + "MO";
                } else if (model.getRecurrence().getDayOfTheWeek() == 2) {
                    strday = weekIndex + "TU";
                } else if (model.getRecurrence().getDayOfTheWeek() == 3) {
                    strday = weekIndex + "WE";
                } else if (model.getRecurrence().getDayOfTheWeek() == 4) {
                    strday = weekIndex + "TH";
                } else if (model.getRecurrence().getDayOfTheWeek() == 5) {
                    strday = weekIndex + "FR";
                } else if (model.getRecurrence().getDayOfTheWeek() == 6) {
                    strday = weekIndex + "SA";
                } else if (model.getRecurrence().getDayOfTheWeek() == 8) {
                    strday = "MO,TU,WE,TH,FR";
                } else if (model.getRecurrence().getDayOfTheWeek() == 9) {
                    strday = "SA,SU";
                }

                if (model.getRecurrence().getDayOfTheWeek() != 8 || model.getRecurrence().getDayOfTheWeek() != 9) {
                    // Day value 7 reuses the ordinal as a day of the month, so index 4 gives
                    // BYMONTHDAY=-1, the month's last day, and index 0 gives BYMONTHDAY=1.
                    if (model.getRecurrence().getDayOfTheWeek() == 7) {
                        if (model.getRecurrence().getInterval() > 1) {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";UNTIL=" + recurrenceUntilDate + ";BYMONTHDAY=" + weekIndex);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYMONTHDAY=" + weekIndex);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval() + ";BYMONTHDAY=" + weekIndex);
                            }
                        } else {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "UNTIL=" + recurrenceUntilDate + ";BYMONTHDAY=" + weekIndex);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYMONTHDAY=" + weekIndex);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;BYMONTHDAY=" + weekIndex);
                            }
                        }
                    } else {
                        // Any other day value uses the BYDAY string; index 4, day 5 and interval 2
                        // give "FREQ=MONTHLY;INTERVAL=2;BYDAY=-1FR", the last Friday of every
                        // second month.
                        if (model.getRecurrence().getInterval() > 1) {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";UNTIL=" + recurrenceUntilDate + ";BYDAY=" + strday);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYDAY=" + strday);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval() + ";BYDAY=" + strday);
                            }
                        } else {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "UNTIL=" + recurrenceUntilDate + ";BYDAY=" + strday);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                        + "COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYDAY=" + strday);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;BYDAY=" + strday);
                            }

                        }
                    }
                }
                break;
            case "MonthlyPattern": //每月重复
                Log.d("Calendar", "每月重复----");
                // The day of month is written exactly as stored; day 15 with count 12 gives
                // "FREQ=MONTHLY;COUNT=12;BYMONTHDAY=15".
                if (model.getRecurrence().getInterval() > 1) {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";UNTIL=" + recurrenceUntilDate
                                + ";BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                + ";BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    }
                } else {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "UNTIL=" + recurrenceUntilDate
                                + ";BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                + ";BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;"
                                + "BYMONTHDAY=" + (model.getRecurrence().getDayOfMonth()));
                    }
                }
                break;
            case "YearlyPattern": //每年重复
                Log.d("Calendar", "每年重复1----");
                // Reads the month and day of the month from the start date string, which are
                // written as BYMONTH and BYMONTHDAY.
                int month = Integer.parseInt(model.getStartTime1().substring(5, 7));
                // substring(8) runs to the end of the string, so startTime1 must end right after
                // the two-digit day; any trailing time text throws NumberFormatException. Month
                // "03" and day "09" become BYMONTH=3;BYMONTHDAY=9.
                int dayOfMonth = Integer.parseInt(model.getStartTime1().substring(8));
                if (model.getRecurrence().getInterval() > 1) {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";UNTIL=" + recurrenceUntilDate
                                + ";BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval()
                                + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                + "INTERVAL=" + model.getRecurrence().getInterval() + ";BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    }
                } else {
                    if (recurrenceUntilDate != null) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                + "UNTIL=" + recurrenceUntilDate + ";BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                + "COUNT=" + model.getRecurrence().getNumberOfOccurrences() + ";BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    } else {
                        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;BYMONTH=" + month + ";BYMONTHDAY=" + dayOfMonth);
                    }
                }
                break;
            case "RelativeYearlyPattern":
                Log.d("Calendar", "每年重复2----");
                // Same ordinal mapping as the relative monthly case: index 0–3 gives 1–4, index 4
                // gives -1, anything else 1.
                int weekIndex2 = 1;
                if (model.getRecurrence().getDayOfTheWeekIndex() == 0) {
                    weekIndex2 = 1;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 1) {
                    weekIndex2 = 2;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 2) {
                    weekIndex2 = 3;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 3) {
                    weekIndex2 = 4;
                } else if (model.getRecurrence().getDayOfTheWeekIndex() == 4) {
                    weekIndex2 = -1;
                }
                // Same day-code mapping as the relative monthly case, with the BYMONTH value added
                // later from the recurrence's month field.
                String strday2 = "";
                if (model.getRecurrence().getDayOfTheWeek() == 0) {
                    strday2 = weekIndex2 + "SU";
                } else if (model.getRecurrence().getDayOfTheWeek() == 1) {
                    strday2 = weekIndex2 + "MO";
                } else if (model.getRecurrence().getDayOfTheWeek() == 2) {
                    strday2 = weekIndex2 + "TU";
                } else if (model.getRecurrence().getDayOfTheWeek() == 3) {
                    strday2 = weekIndex2 + "WE";
                } else if (model.getRecurrence().getDayOfTheWeek() == 4) {
                    strday2 = weekIndex2 + "TH";
                } else if (model.getRecurrence().getDayOfTheWeek() == 5) {
                    strday2 = weekIndex2 + "FR";
                } else if (model.getRecurrence().getDayOfTheWeek() == 6) {
                    strday2 = weekIndex2 + "SA";
                } else if (model.getRecurrence().getDayOfTheWeek() == 8) {
                    strday2 = "MO,TU,WE,TH,FR";
                } else if (model.getRecurrence().getDayOfTheWeek() == 9) {
                    strday2 = "SA,SU";
                }

                if (model.getRecurrence().getDayOfTheWeek() != 8 || model.getRecurrence().getDayOfTheWeek() != 9) {
                    // Day value 7 pins the ordinal as a day inside BYMONTH, so month 2 with index
                    // 0 gives "BYMONTH=2;BYMONTHDAY=1".
                    if (model.getRecurrence().getDayOfTheWeek() == 7) {
                        if (model.getRecurrence().getInterval() > 1) {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";UNTIL=" + recurrenceUntilDate
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            }
                        } else {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "UNTIL=" + recurrenceUntilDate
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYMONTHDAY=" + weekIndex2);
                            }
                        }
                    } else {
                        // Other day values combine month and weekday; index 4, day 1 and month 5
                        // give "FREQ=YEARLY;BYMONTH=5;BYDAY=-1MO", the last Monday of May every
                        // year.
                        if (model.getRecurrence().getInterval() > 1) {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";UNTIL=" + recurrenceUntilDate
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "INTERVAL=" + model.getRecurrence().getInterval()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            }
                        } else {
                            if (recurrenceUntilDate != null) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "UNTIL=" + recurrenceUntilDate
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            } else if (model.getRecurrence().getNumberOfOccurrences() > 0) {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "COUNT=" + model.getRecurrence().getNumberOfOccurrences()
                                        + ";BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            } else {
                                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;"
                                        + "BYMONTH=" + (model.getRecurrence().getMonth())
                                        + ";BYDAY=" + strday2);
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * The answer depends only on the SDK level; CalendarContract was added in API 14, the same
     * level the launch helpers test before using its URIs.
     */
    public static boolean supportsCalendarContract(Context context) {
        if (Build.VERSION.SDK_INT >= 14)
            return true;
        else
            return false;
    }

    /**
     * Returns true from 20:30 onward: at minute 30 or later the hour must be at least 20, before
     * minute 30 it must be at least 21. So 20:29 is false, 20:30 and 23:59 are true, and 00:00 to
     * 20:29 are false. A null calendar returns false.
     */
    public static boolean isLateEvening(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (minute >= 30) {
            if (hour >= 20) {
                return true;
            }
        } else {
            if (hour >= 21) {
                return true;
            }
        }
        return false;
    }

    /**
     * 修改手机事件
     */
    public static int updateCalendarEvent(Context mContext, CalendarModel model, CalendarModel model2) {
        // If either model is null, nothing is updated and 0 is returned, matching the provider's
        // "no rows changed" count.
        if (model == null || model2 == null) {
            return 0;
        }

        // The row to update is named by model2's phone calendar id, while every new field value
        // comes from model.
        long eventID = model2.getPhoneCalendarID();
        ContentValues values = new ContentValues();

        // Calendar id, alarm flag and time zone are not written, so those columns keep their
        // stored values. An existing RRULE also stays unless model has recurrence data to replace
        // it.
        values.put(CalendarContract.Events.TITLE, model.title);
        values.put(CalendarContract.Events.DESCRIPTION, model.description);
        values.put(CalendarContract.Events.EVENT_LOCATION, model.location);//（事件地址）
        values.put(CalendarContract.Events.DTSTART, model.startTime);//（发生的时间）
        values.put(CalendarContract.Events.DTEND, model.endTime);
        values.put(CalendarContract.Events.ALL_DAY, model.allDay); // 是否为全天
        if (model.getRecurrenceType() != null && model.getRecurrence() != null) {
            buildRecurrenceRule(mContext, model, values);
        }

        // Logs each value about to be written; the loop does not change the update.
        for (Iterator it = values.valueSet().iterator(); it.hasNext(); ) {
            Map.Entry entryset = (Map.Entry) it.next();
            String key = (String) entryset.getKey();
            String value = String.valueOf(entryset.getValue());
            Log.d("Calendar", "插入事件遍历-key-" + key + "--Value-" + value);
        }

        Uri url = ContentUris.withAppendedId(
                Uri.parse("content://com.android.calendar/events"),
                eventID);
        // Returns the number of rows changed: 1 when the event row exists, 0 when the id matches
        // nothing.
        int row = mContext.getContentResolver().update(url, values, null, null);//更新数据库中事件 返回1成功可以
        return row;
    }

    /**
     * Parses the year, month and day from startTime1 into a Calendar that keeps the current time
     * of day, then returns WEEK_OF_YEAR when type is "WEEK" and DAY_OF_YEAR for any other type. A
     * date on day 1 of month 02 gives a day of year of 32. A null type throws
     * NullPointerException, and a startTime1 whose characters after index 8 are not digits throws
     * NumberFormatException.
     */
    private static int getStartFieldValue(CalendarModel model, String type) {
        int dayOfMonth = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar的月份从0开始
        calendar.set(Integer.parseInt(model.getStartTime1().substring(0, 4)),
                Integer.parseInt(model.getStartTime1().substring(5, 7)) - 1,
                Integer.parseInt(model.getStartTime1().substring(8)));
        if (type.equals("WEEK")) {
            dayOfMonth = calendar.get(Calendar.WEEK_OF_YEAR);
        } else {
            dayOfMonth = calendar.get(Calendar.DAY_OF_YEAR);
        }

        return dayOfMonth;
    }
}
