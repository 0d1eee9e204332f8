/*
 * Reads calendars, events, reminders and repeat instances from the platform calendar content
 * provider into beans. queryAllEvents loops over calendars and calls queryEventsByCalendar, which
 * for every event with an id also calls queryReminders and queryDuplications. Each query closes
 * its cursor in a finally block and, on an exception, logs it, may record an error code and
 * returns the rows read so far. Times are epoch milliseconds passed as string selection arguments.
 */
package app.agenda.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.data.settings.HybridAppHelper;
import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.CalendarBean;
import com.galvonex.agenda.model.DuplicationBean;
import com.galvonex.logsdk.SyncLog;

import app.agenda.contract.AgendaContract;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 日程提供器.
 */
public class AgendaProvider {

    private ContentResolver resolver;

    public AgendaProvider(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Only cursor or SQLite errors are recorded, with 1 for calendars, 2 for events, 3 for
     * reminders and 4 for instances; other exceptions are only logged.
     */
    private void recordError(Exception e, int agendaErrorType) {
        if (e instanceof CursorIndexOutOfBoundsException || e instanceof SQLiteException) {
            HybridAppHelper.setAgendaErrorType(agendaErrorType);
        }
    }

    /**
     * 获取日程重复日程信息.
     */
    @SuppressLint("MissingPermission")
    public List<DuplicationBean> queryDuplications(String eventId, long fromTimeInclude, long toTimeInclude, boolean allDayOrInst) {
        List<DuplicationBean> result;
        ContentResolver cr = resolver;
        DuplicationBean inst;
        Cursor cInst;
        // Keeps instances of one event whose begin lies in fromTimeInclude..toTimeInclude with
        // both ends included; for from=100 and to=200, begins 100 and 200 qualify and 201 does
        // not.
        String WHERE_INST = "event_id=? AND begin<= ? AND begin>= ?";
        String[] paramsInst = new String[]{eventId, String.valueOf(toTimeInclude), String.valueOf(fromTimeInclude)};

        Uri instUri = AgendaContract.INSTANCE_URI;
        final Uri.Builder URI_BUILDER_INST = instUri.buildUpon();
        // The URI gets a begin and an end segment spanning the whole long range, so only the
        // selection limits the rows.
        ContentUris.appendId(URI_BUILDER_INST, Long.MIN_VALUE);
        ContentUris.appendId(URI_BUILDER_INST, Long.MAX_VALUE);
        cInst = cr.query(URI_BUILDER_INST.build(), AgendaContract.INSTANCE_PROJECTION, WHERE_INST, paramsInst, null);
        result = new ArrayList<>();
        try {
            if (cInst != null) {
                while (cInst.moveToNext()) {
                    inst = new DuplicationBean();
                    String repeatId = cInst.getString(cInst.getColumnIndex("_id"));
                    String mEventId = cInst.getString(cInst.getColumnIndex("event_id"));
                    long instStartDate = cInst.getLong(cInst.getColumnIndex("begin"));
                    long instEndDate = cInst.getLong(cInst.getColumnIndex("end"));
                    String title = cInst.getString(cInst.getColumnIndex("title"));
                    String description = cInst.getString(cInst.getColumnIndex("description"));

                    inst.setEventId(mEventId);
                    // A non-numeric instance id throws here, which ends the loop and returns the
                    // instances collected before it.
                    inst.setRepeatId(Integer.parseInt(repeatId));
                    inst.setDescription(description);
                    inst.setTitle(title);
                    inst.setStartDate(String.valueOf(instStartDate));
                    // For all-day events the end is pulled back by one second, so an end at
                    // midnight becomes 23:59:59 of the previous day.
                    inst.setEndDate(allDayOrInst ? String.valueOf(instEndDate - 1000) : String.valueOf(instEndDate));
                    Log.d("getDuplicationsById", "inst为：" + inst.toString());
                    result.add(inst);
                }
            }
        } catch (Exception e) {
            SyncLog.debug("AgendaReadOutImpl", e.toString());
            recordError(e, 4);
        } finally {
            if (cInst != null) {
                cInst.close();
            }
        }
        return result;
    }

    /**
     * 获取日程事件前X分钟信息.
     */
    @SuppressLint("MissingPermission")
    public List<Integer> queryReminders(String eventId) {
        ContentResolver cr = resolver;
        List<Integer> remindMinutes;
        Cursor cEvent;
        String time;
        String WHERE_REM = "event_id=?";
        String[] paramsRem = new String[]{eventId};
        Uri reminderUri = AgendaContract.REMINDERS_URI;
        // Reminder rows are matched by event id only, so every reminder of the event is returned
        // as minutes.
        cEvent = cr.query(reminderUri, AgendaContract.REMINDER_PROJECTION, WHERE_REM, paramsRem, null);
        remindMinutes = new ArrayList<>();
        try {
            if (cEvent != null) {
                while (cEvent.moveToNext()) {
                    time = cEvent.getString(cEvent.getColumnIndex("minutes"));
                    // Rows with an empty minutes value are skipped; a non-numeric one ends the
                    // loop with the reminders read so far.
                    if (!TextUtils.isEmpty(time)) {
                        remindMinutes.add(Integer.parseInt(time));
                    }
                }
            }
        } catch (Exception e) {
            SyncLog.debug("AgendaReadOutImpl", e.toString());
            recordError(e, 3);
        } finally {
            if (cEvent != null) {
                cEvent.close();
            }
        }

        return remindMinutes;
    }

    /**
     * 查询所有日程.
     *
     * @return 所有的日程.
     */
    public List<AgendaEventBean> queryAllEvents(List<CalendarBean> mAccountInfoList, long fromTime, long toTime) {
        List<AgendaEventBean> allAgendaEventInfos;
        // Null only without a resolver; no calendars gives an empty list.
        if (resolver == null) {
            Log.d("AgendaReadOutImpl", "queryAllAgendaInfoListByAllAccount failed.");
            return null;
        }
        allAgendaEventInfos = new ArrayList<>();
        List<AgendaEventBean> agendaEventInfos;
        if (mAccountInfoList != null && mAccountInfoList.size() > 0) {
            for (CalendarBean accountInfo : mAccountInfoList) {
                agendaEventInfos = queryEventsByCalendar(accountInfo, fromTime, toTime);

                // A calendar whose query fails gives null or partial data, and the loop goes on
                // with the next one.
                if (agendaEventInfos != null && agendaEventInfos.size() > 0) {
                    allAgendaEventInfos.addAll(agendaEventInfos);
                }
            }
        }
        return allAgendaEventInfos;
    }

    /**
     * 查询指定日程.
     *
     * @return 指定的日程.
     */
    @SuppressLint("MissingPermission")
    public List<AgendaEventBean> queryEventsByCalendar(CalendarBean mCalendarInfo, long fromTimeInclude, long toTimeInclude) {
        List<AgendaEventBean> result;
        if (resolver != null && mCalendarInfo != null) {
            ContentResolver cr = resolver;
            AgendaEventBean eventsEntity;
            Cursor cEvent;
            // An event qualifies if it starts by toTimeInclude and either starts at or after
            // fromTimeInclude or repeats without ending before it. With from=100 and to=200, a
            // single event at 150 passes, one at 50 fails, a repeating one at 50 whose lastDate is
            // null or at least 100 passes, and anything starting at 250 fails.
            String WHERE_EVENT = "calendar_id=? AND dtstart<= ? AND (dtstart>= ? OR (rrule IS NOT NULL AND (lastDate IS NULL OR lastDate>= ?)))";
            String[] paramsEvent = new String[]{mCalendarInfo.getCalendarId(), String.valueOf(toTimeInclude), String.valueOf(fromTimeInclude), String.valueOf(fromTimeInclude)};
            Uri eventUri = AgendaContract.EVENTS_URI;
            cEvent = cr.query(eventUri, AgendaContract.EVENT_PROJECTION, WHERE_EVENT, paramsEvent, null);
            String eventId;
            result = new ArrayList<>();
            try {
                if (cEvent != null) {
                    while (cEvent.moveToNext()) {
                        eventsEntity = new AgendaEventBean();

                        long dtStart;
                        long dtend;

                        eventId = cEvent.getString(cEvent.getColumnIndex("_id"));
                        String title = cEvent.getString(cEvent.getColumnIndex("title"));
                        String description = cEvent.getString(cEvent.getColumnIndex("description"));
                        dtStart = cEvent.getLong(cEvent.getColumnIndex("dtstart"));
                        dtend = cEvent.getLong(cEvent.getColumnIndex("dtend"));
                        String timeZone = cEvent.getString(cEvent.getColumnIndex("eventTimezone"));
                        // allDay is true only when the column holds 1.
                        boolean allDay = cEvent.getInt(cEvent.getColumnIndex("allDay")) == 1;

                        // Raw offset of the event's time zone in milliseconds, without daylight
                        // saving; for Asia/Shanghai this is 28800000.
                        long timeDiff = TimeZone.getTimeZone(timeZone).getRawOffset();

                        eventsEntity.setDescription(description);
                        eventsEntity.setTitle(title);
                        // All-day ends are pulled back one second, the same as in
                        // queryDuplications.
                        eventsEntity.setEndDate(String.valueOf(allDay ? dtend - 1000 : dtend));
                        eventsEntity.setStartDate(String.valueOf(dtStart));
                        eventsEntity.setEventId(eventId);
                        eventsEntity.setEventTimeZone(timeZone);
                        eventsEntity.setUtcTimeZoneOffset(String.valueOf(timeDiff));
                        eventsEntity.setAllDay(allDay);
                        eventsEntity.setCalendarId(mCalendarInfo.getCalendarId());
                        // Reminders and instances are only fetched for events with an id, and
                        // allDay is passed on as allDayOrInst. Each runs its own query per event,
                        // so the number of queries grows with the number of events.
                        if (!TextUtils.isEmpty(eventId)) {
                            eventsEntity.setReminderTimes(queryReminders(eventId));
                            eventsEntity.setRepeatList(queryDuplications(eventId, fromTimeInclude, toTimeInclude, allDay));
                        }
                        result.add(eventsEntity);
                    }
                }
            } catch (Exception e) {
                // An exception in one row stops this calendar's loop; the events read before it
                // are still returned.
                SyncLog.debug("AgendaReadOutImpl", e.toString());
                recordError(e, 2);
            } finally {
                if (cEvent != null) {
                    cEvent.close();
                }
            }
        } else {
            Log.d("AgendaReadOutImpl", "queryAllAgendaInfoListBySpecCalendarAccount failed.");
            // Without a resolver or calendar the result is null, unlike the empty list returned
            // when the query finds nothing.
            result = null;
        }

        return result;
    }

    /**
     * 查询账号相关日程信息（账号名称、账号类型）
     */
    @SuppressLint("MissingPermission")
    public ArrayList<CalendarBean> queryCalendars() {
        CalendarBean accountInfo;
        String account_name;
        String id;
        String ownAccount;
        String account_type;
        String calenviewigDisplayName;
        ArrayList<CalendarBean> calendars = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        Cursor cursor;
        // Returns null without a resolver; otherwise a list that may be empty.
        if (resolver == null) {
            Log.d("AgendaReadOutImpl", "init failed.");
            return null;
        }
        // No selection is passed, so every row the provider returns is read.
        cursor = resolver.query(AgendaContract.CALENDARS_URI, AgendaContract.CALENDAR_PROJECTION, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("_id"));
                    account_name = cursor.getString(cursor.getColumnIndex("account_name"));
                    calenviewigDisplayName = cursor.getString(cursor.getColumnIndex("calendar_displayName"));
                    ownAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"));
                    account_type = cursor.getString(cursor.getColumnIndex("account_type"));
                    accountInfo = new CalendarBean(id, account_name, calenviewigDisplayName, ownAccount, account_type);
                    Log.d("queryAllAccountInfo", "accountInfo为：" + accountInfo.toString());
                    // Rows repeating an id already seen are dropped, so the first row for each
                    // calendar id is kept.
                    if (!temp.contains(id)) {
                        calendars.add(accountInfo);
                        temp.add(id);
                    }
                }
            }
        } catch (Exception e) {
            SyncLog.debug("AgendaReadOutImpl", e.toString());
            recordError(e, 1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return calendars;
    }
}
