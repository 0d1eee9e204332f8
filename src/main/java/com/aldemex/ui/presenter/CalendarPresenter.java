/*
 * Presenter that connects a CalendarView2 listener to a remote calendar API, a local CalendarDao
 * store and the phone's system calendar. One-off actions (view, create, update or delete an event,
 * load a month) call CalendarApi and report results to the listener, loading event colours first
 * when ColorCache is empty. Sync runs as a chain of callbacks: startSync reads the switch settings
 * and stores NumberValue/TextValue in preferences, startSyncTask uploads the saved per-user token,
 * and syncCalendar applies the returned changes to the database and, when allowed, the system
 * calendar. syncCalendar then calls startSyncTask again while responses still carry items. A phone
 * calendar ID of 0 marks a stored event that is not in the system calendar, and the insert,
 * update, delete and repair paths all rely on that value.
 */
package com.aldemex.ui.presenter;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.bean.CalendarDetailsBean;
import com.aldemex.bean.CalendarSWBean;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarFragment;
import com.galvonex.common.util.DateParser;
import com.galvonex.logsdk.Logger;

import e.k.a.task.TaskManager;
import app.calendar.api.CalendarApi;
import app.calendar.api.CalendarCallback;
import app.calendar.api.CalendarView2;
import app.calendar.util.ColorCache;
import app.calendar.model.CalendarEvent;
import app.database.dao.CalendarDao;
import e.q.h.callback.BasePresenter;
import e.q.h.callback.ListenerHolder;
import app.util2.DateUtils;
import com.melvenix.android.util.DebugLog;
import app.util2.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach the view through the inherited listener; success paths mostly call showError and
 * failure paths showData.
 */
@NBSInstrumented
public class CalendarPresenter extends ListenerHolder<CalendarView2> {

    private CalendarApi calendarApi;
    private Context context;
    /**
     * Set by syncCalendar's parse to whether the last response held any Items; its onSuccess reads
     * it to decide whether to request the next batch, and syncCalendar returns it.
     */
    private boolean hasItems = false;
    /**
     * Running count of ChangeType 2 items, used only in the delete log line and never reset.
     */
    private int deleteCount = 0;
    /**
     * Consecutive uploadSyncState failures; startSyncTask retries while this is at most 20 and
     * resets it to 0 on success.
     */
    private int failCount = 0;
    private CalendarDao calendarDao;
    /**
     * Age limit used by syncCalendar: added non-recurring events whose end is more than syncMonths
     * * 31 days in the past are skipped.
     */
    private int syncMonths = 6;
    private String tag = "calendar";

    /**
     * Each instance creates its own CalendarApi and CalendarDao, so failCount and hasItems are per
     * presenter.
     */
    public CalendarPresenter(Context context) {
        super();
        this.context = context;
        calendarApi = new CalendarApi();
        calendarDao = new CalendarDao("");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date2 = dateFormat.parse("2019-01-01 00:00:00");
            long timestamp = date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one event by id. The body is a JSON string whose IsSuccess flag picks the path: true
     * parses the whole string into CalendarDetailsBean for showError, false passes the raw string
     * to showData. A body that is not valid JSON lands in the empty catch, and the listener hears
     * nothing.
     */
    private void queryCalendar(String id) {
        calendarApi.getEvent(id, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                listener.showData(msg);
                Log.d("CalendarPresenter", "日程查看的接口返回" + msg.toString());
            }

            @Override
            public <T> void onSuccess(T data) {
                String jsonString = (String) data;
                Log.e("jsonString", "日程查看的接口返回" + data.toString());
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(jsonString);
                    boolean success = object.optBoolean("IsSuccess");
                    if (success) {
                        CalendarDetailsBean details = parseDetails(jsonString);
                        listener.showError(details);
                    } else {
                        listener.showData(data);
                        Log.d("CalendarPresenter", "日程查看的接口返回" + data.toString());
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Builds the first instant of a month as "yyyy-MM-dd HH:mm:ss". month is 1-based, so month 2
     * becomes Calendar.MONTH 1 (February). Fields are set on the current time in the order year,
     * month, day, time, giving e.g. "-02-01 00:00:00"; milliseconds are not cleared, but the
     * pattern does not print them.
     */
    private String getMonthStart(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);// 设置年份
        calendar.set(Calendar.MONTH, month - 1);// 设置月
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));// 设置日历中月份的最小天数
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Same steps as getMonthStart but with actual maxima. The last day depends on month and year,
     * so February gives 28 or 29, and the time becomes 23:59:59. Year and month are set before
     * DAY_OF_MONTH so getActualMaximum measures the target month.
     */
    private String getMonthEnd(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);// 设置年份
        calendar.set(Calendar.MONTH, month - 1);// 设置月
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));// 设置日历中月份的最大天数
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Maps the full response JSON onto CalendarDetailsBean with Gson through the NBS
     * instrumentation wrapper.
     */
    private CalendarDetailsBean parseDetails(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(), json, CalendarDetailsBean.class);
    }

    /**
     * Queries events between the month's start and end strings. On either outcome the
     * BasePresenter base handling runs first; then the callback, if not null, gets the error
     * message or the data cast to List.
     */
    private void requestEvents(int year, int month, CalendarCallback callback) {
        String startStr = getMonthStart(year, month);
        String endStr = getMonthEnd(year, month);
        calendarApi.queryEvents(startStr, endStr, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                super.onError(msg);
                if (callback != null) callback.onResult(msg);
            }

            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                Logger.info("Calendar", "数据解析成功");
                if (callback != null) callback.onEventsLoaded((List) data);
            }
        });
    }

    /**
     * First step of a sync: reads the server's sync switch. When IsSuccess is true, the bean goes
     * to showError and its NumberValue/TextValue are stored in preferences, where startSyncTask
     * and checkMissingCalendars later read them as the sync code and period text. A request error
     * ends the chain here.
     */
    private void syncSwitch() {
        calendarApi.syncSchedule(new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                listener.showData(msg);
                Log.d("Calendar", "同步开关数据失败" + msg.toString());
            }

            @Override
            public <T> void onSuccess(T data) {
                String json = (String) data;
                Log.d("Calendar", "同步开关数据成功----" + json);
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    boolean success = object.optBoolean("IsSuccess");
                    if (success) {
                        CalendarSWBean swBean = NBSGsonInstrumentation.fromJson(new Gson(), json, CalendarSWBean.class);
                        if (listener != null) listener.showError(swBean);
                        // A bean without Data throws here; this catch lets the code continue to
                        // the sync request below.
                        try {
                            PrefsHelper.putInt(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "NumberValue", swBean.getData().getNumberValue());
                            PrefsHelper.putString(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "TextValue", swBean.getData().getTextValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (listener != null) listener.showData(data);

                    }
                } catch (JSONException e) {
                    if (listener != null) listener.showData(data);
                }
                // The sync request runs whether or not the switch data could be read
                String sync = PrefsHelper.getString(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, Me.get().id + "sync");
                if (TextFormatUtil.isEmpty(sync)) {
                    startSyncTask(CalendarFragment.LOAD_SYNC, "");
                } else {
                    startSyncTask(CalendarFragment.LOAD_SYNC, sync);
                }
            }
        });
    }

    /**
     * Loads event colours before showing one event. When ColorCache.colors is null it loads them
     * first and calls queryCalendar whether that load succeeds or fails, so a colour error never
     * blocks the event request.
     */
    public void loadCalendar(String id) {
        if (ColorCache.colors == null) {
            calendarApi.loadColors(new BasePresenter(this) {
                @Override
                public void onError(Object msg) {
                    super.onError(msg);
                    queryCalendar(id);
                }

                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    queryCalendar(id);
                }
            });
        } else {
            queryCalendar(id);
        }
    }

    /**
     * Writes a model into the phone's system calendar when the sync rules allow, then always saves
     * it to the DAO. The cut-off string "set" is the first 10 characters of the recurrence EndDate
     * (the date part of a value like "yyyy-MM-ddT00:00:00+08:00"). A recurrence without an end
     * uses a far-future value, and a single event uses EndTime1. DateUtils2.isWithinPeriod then
     * compares the cut-off with text.
     */
    public void insertSystemEvent(Context context, CalendarModel calendarModels, int i, String text) {
        String set;
        int dayOfTheWeek = 0;
        if (calendarModels.getRecurrence() != null) {
            if (TextFormatUtil.isEmpty(calendarModels.getRecurrence().getEndDate())) {
                set = "2099.12.31";
            } else {
                Logger.info("Calendar", "日程结束的日期1---" + calendarModels.getRecurrence().getEndDate());
                set = calendarModels.getRecurrence().getEndDate().substring(0, 10);
            }
        } else {
            Logger.info("Calendar", "日程结束的日期2---" + calendarModels.getEndTime1());
            set = calendarModels.getEndTime1();
        }
        if (calendarModels.getRecurrence() != null) {
            dayOfTheWeek = calendarModels.getRecurrence().getDayOfTheWeek();
        }
        // Inserts only when the recurrence DayOfTheWeek is not 8 or 9, the sync code i is 0, and
        // the cut-off lies within the period text; otherwise the model is saved unchanged.
        if (dayOfTheWeek != 8 && dayOfTheWeek != 9 && i == 0 && DateUtils2.isWithinPeriod(set, text)) {
            Logger.info("Calendar", "满足同步要求开始同步");
            // Without both calendar permissions the id stays "0", so phoneCalendarID becomes 0,
            // which deleteSystemEvent and checkMissingCalendars read as not in the system
            // calendar.
            String id = "0";
            boolean granted = PermissionManager2.getInstance().checkPermissions(MelvenixApplication.getAppContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            if (granted) {
                Logger.info("Calendar", "调用插入日程方法");
                id = CalendarUtils.insertCalendarEvent(context, calendarModels);
            }
            long phoneCalendarId = Long.parseLong(id);
            Logger.info("Calendar", "插入系统日历返回的ID---" + phoneCalendarId);
            Logger.info("Calendar", "插入数据库ID---" + calendarModels.getId());
            calendarModels.setPhoneCalendarID(phoneCalendarId);
        }
        calendarDao.save(calendarModels);
    }

    /**
     * Creates the event on the server; failure goes to showData, success to showError after the
     * bus post and tracking below.
     */
    public void createCalendar(CalendarModel calendar) {
        calendarApi.createEvent(calendar, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                listener.showData(msg);
                Log.d("CalendarPresenter", "日历创建失败" + msg.toString());
            }

            @Override
            public <T> void onSuccess(T data) {
                // Posts a CalendarEvent with type 3 on the main thread; deleteCalendar and
                // updateCalendar post the same event after their server calls succeed.
                CalendarEvent event = new CalendarEvent();
                event.type = 3;
                BusProvider.getBus().postOnMainThread(event);
                // The start and end strings must match "yyyy-MM-dd HH:mm" for DateParser; the
                // duration string built from them is one of the tracking parameters.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s = DateUtils.formatDuration(DateParser.parse(calendar.getStartTime1(), format),
                        DateParser.parse(calendar.getEndTime1(), format));
                HashMap params = new HashMap<>();
                params.put("日程主题", calendar.getTitle());
                params.put("日程时间", calendar.getStartTime1() + "至" + calendar.getEndTime1());
                params.put("提醒时间", calendar.getRemindStr());
                params.put("地点", calendar.getLocation());
                params.put("日程时长", s);
                // Attendee count is the size of getList(), or "0" when it is null.
                params.put("参会人数",calendar.getList()==null ? "0":calendar.getList().size()+"");
                SigninEventTracker.trackWithParams(context, "mailb_calendar_newbuschel_done", params);
                listener.showError(data);
                Log.d("CalendarPresenter", "日历创建成功" + data.toString());
            }
        });
    }

    /**
     * Removes a deleted event locally. The model built by syncCalendar has no phoneCalendarID set,
     * so the stored copy is looked up by id to get it. The system event is cleared only with both
     * calendar permissions and a non-zero phone id, but the DAO row is deleted either way. An id
     * with no stored row does nothing.
     */
    public void deleteSystemEvent(Context context, CalendarModel calendar, int i, String text) {
        Logger.info("Calendar", "----正在数据库日历系统日历---");
        CalendarModel calendarModels = calendarDao.findById(calendar.getId());
        if (calendarModels != null) {
            Logger.info("Calendar", "数据库查出来系统的ID----" + calendarModels.getPhoneCalendarID());
            Logger.info("Calendar", "数据库查出来数据库的ID----" + calendarModels.getId());
            boolean granted = PermissionManager2.getInstance().checkPermissions(MelvenixApplication.getAppContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            if (granted && calendarModels.getPhoneCalendarID() != 0) {
                CalendarUtils.clearCalendarEvent(context, calendarModels.getPhoneCalendarID());
            }
            calendarDao.deleteById(calendar.getId());
        }
    }

    /**
     * Deletes the event on the server. Both outcomes go to showError; the success path first posts
     * the type 3 CalendarEvent.
     */
    public void deleteCalendar(String id) {
        calendarApi.deleteEvent(id, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                listener.showError(msg);
                Log.d("CalendarPresenter", "日历删除失败" + msg.toString());
            }

            @Override
            public <T> void onSuccess(T data) {
                CalendarEvent event = new CalendarEvent();
                event.type = 3;
                BusProvider.getBus().postOnMainThread(event);
                listener.showError(data);
                Log.d("CalendarPresenter", "日历删除成功" + data.toString());
            }
        });
    }

    /**
     * Maps a reminder offset in milliseconds to its label. 0 gives calendar_occurs_time, 300000
     * (5*60*1000) five minutes, and so on up to 86400000 for one day. Every other value, including
     * negative ones, falls through to the one-week label.
     */
    public String getReminderText(long mmm) {
        String text;
        if (mmm == 0) {
            text = context.getResources().getString(R.string.calendar_occurs_time);
        } else if (mmm == 5 * 60 * 1000) {
            text = context.getResources().getString(R.string.five_minutes_ago);
        } else if (mmm == 15 * 60 * 1000) {
            text = context.getResources().getString(R.string.fifteen_minutes_ago);
        } else if (mmm == 30 * 60 * 1000) {
            text = context.getResources().getString(R.string.thirty_minutes_ago);
        } else if (mmm == 60 * 60 * 1000) {
            text = context.getResources().getString(R.string.an_hour_ago);
        } else if (mmm == 2 * 60 * 60 * 1000) {
            text = context.getResources().getString(R.string.two_hours_ago);
        } else if (mmm == 24 * 60 * 60 * 1000) {
            text = context.getResources().getString(R.string.a_day_earlier);
        } else {
            text = context.getResources().getString(R.string.a_week_ago);
        }
        return text;
    }

    /**
     * Added events go through updateEvent, which checks the DAO first. An add for an id that
     * already has a phone calendar ID therefore updates that system event instead of inserting a
     * second one.
     */
    public void insertEvent(Context context, CalendarModel calendarModels, int i, String text) {
        updateEvent(context, calendarModels, i, text);
    }

    /**
     * Applies one sync response. The TaskManager task stores the new SyncState token and records
     * in hasItems whether Items was non-empty. It then turns each item into a CalendarModel and
     * routes it by ChangeType: 0 adds, 1 updates, 2 deletes, and any other value only builds the
     * model. onSuccess calls startSyncTask again when items were present. The return value is
     * whatever hasItems holds when TaskManager.execute returns.
     */
    public boolean syncCalendar(String json, int syncCode, String text) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String input) throws AbsException {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    boolean success = object.optBoolean("IsSuccess");
                    if (success) {
                        JSONObject data = object.optJSONObject("Data");
                        String syncState = data.optString("SyncState");
                        // The token is saved before the items are processed, so the startSyncTask
                        // call in onSuccess sends it.
                        if (!TextFormatUtil.isEmpty(syncState)) {
                            PrefsHelper.putString(context, CalendarFragment.PREFS_NAME, Me.get().id + "sync", syncState);
                        }
                        // A missing Items array counts as empty, which sets hasItems false and
                        // ends the sync chain.
                        JSONArray items = data.optJSONArray("Items") != null ? data.optJSONArray("Items") : new JSONArray();
                        if (items.length() == 0) {
                            hasItems = false;
                        } else {
                            hasItems = true;
                        }
                        List<CalendarModel> calendarModels = new ArrayList<>();
                        Logger.info("Calendar", "解析的数据有多少-----" + items.length());
                        if (items != null && items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                item.optLong("Start");
                                long endTime = item.optLong("End");
                                int changeType = item.optInt("ChangeType");
                                String recurrenceType = item.optString("RecurrenceType");
                                // Skips added, non-recurring events that ended more than
                                // syncMonths*31 days ago. With 6 months that is 186 days:
                                // 6*31*24*60*60 = 16,070,400 s, times 1000L = 16,070,400,000 ms,
                                // and the 1000L makes the product a long. Updates, deletes and
                                // recurring items are never skipped here.
                                if (changeType == 0 && item.isNull("RecurrenceType") && (System.currentTimeMillis() - endTime) > syncMonths * 31 * 24 * 60 * 60 * 1000L) {
                                    Logger.info("Calendar", "超过设置的同步月份:" + endTime);
                                    continue;
                                }
                                CalendarModel calendarModel = new CalendarModel();
                                // An IsAllDayEvent that is null or absent means not all-day.
                                if (!item.isNull("IsAllDayEvent")) {
                                    calendarModel.setWeiAllDay(item.optBoolean("IsAllDayEvent"));
                                } else {
                                    calendarModel.setWeiAllDay(false);
                                }
                                final String subject = item.optString("Subject");
                                calendarModel.setTitle(subject);
                                long start = item.optLong("Start");
                                calendarModel.setStartTime(start);
                                // StartTime1/EndTime1 hold the dotted date strings. They are
                                // compared below to tell single-day from multi-day events, and
                                // insert/updateEvent use EndTime1 as the cut-off for events
                                // without a recurrence.
                                calendarModel.setStartTime1(DateUtils2.formatDotDate(calendarModel.getStartTime()));
                                calendarModel.setStartTime2(DateUtils2.formatTime(calendarModel.getStartTime()));
                                boolean isReminderSet = item.optBoolean("IsReminderSet");
                                calendarModel.setReminderSet(isReminderSet);
                                long reminderDueBy = item.optLong("ReminderDueBy");
                                calendarModel.setReminderDueBy(reminderDueBy);
                                int changeType1 = item.optInt("ChangeType");
                                calendarModel.setChangeType(changeType1);
                                // The reminder lead time is start minus ReminderDueBy in ms. A
                                // reminder 15 minutes early gives 900000 ms, which
                                // DateUtils2.toMinutes converts for ReminderDueByMM.
                                long cmm = (calendarModel.getStartTime() - calendarModel.getReminderDueBy());
                                int minutes = DateUtils2.toMinutes(cmm);
                                calendarModel.setReminderDueByMM(minutes);
                                boolean meeting = item.optBoolean("IsMeeting");
                                calendarModel.setMeeting(meeting);
                                final String location = item.optString("Location");
                                calendarModel.setLocation(location);
                                int importance = item.optInt("Importance");
                                calendarModel.setImportance(importance);
                                final String s = item.optString("Id");
                                calendarModel.setmId(s);
                                // The local id is the nine characters ending one before the last
                                // character of the server Id; a 20-character Id gives indexes 10
                                // to 18. An Id shorter than 10 characters, including an empty one,
                                // throws StringIndexOutOfBoundsException, which the JSONException
                                // catch does not handle.
                                final String substring = calendarModel.getmId().substring(calendarModel.getmId().length() - 10, calendarModel.getmId().length() - 1);
                                calendarModel.setId(substring);
                                long end1 = item.optLong("End");
                                calendarModel.setEndTime(end1);
                                calendarModel.setEndTime1(DateUtils2.formatDotDate(calendarModel.getEndTime()));
                                calendarModel.setEndTime2(DateUtils2.formatTime(calendarModel.getEndTime()));
                                boolean isDraft = item.optBoolean("IsDraft");
                                calendarModel.setDraft(isDraft);
                                boolean isCancelled = item.optBoolean("IsCancelled");
                                calendarModel.setCancelled(isCancelled);
                                // Organizer fields are copied only when Organizer is present;
                                // otherwise they are left unset.
                                if (!item.isNull("Organizer")) {
                                    JSONObject organizer = item.optJSONObject("Organizer");
                                    String userID = organizer.optString("UserID");
                                    calendarModel.setUserID(userID);
                                    int isUser = organizer.optInt("IsUser");
                                    calendarModel.setIsUser(isUser);
                                    String organizerName = organizer.optString("Name");
                                    calendarModel.setName(organizerName);
                                    String email = organizer.optString("Email");
                                    calendarModel.setEmail(email);
                                }
                                if (!item.isNull("RecurrenceType")) {
                                    String recurrenceType1 = item.optString("RecurrenceType");
                                    calendarModel.setRecurrenceType(recurrenceType1);
                                }
                                // Each recurrence field is copied only when it is non-null;
                                // missing fields keep whatever a new Recurrence holds.
                                if (!item.isNull("Recurrence")) {
                                    JSONObject recurrenceJson = item.optJSONObject("Recurrence");
                                    CalendarModel.Recurrence recurrence = new CalendarModel.Recurrence();
                                    if (!recurrenceJson.isNull("Interval")) {
                                        int interval = recurrenceJson.optInt("Interval");
                                        recurrence.setInterval(interval);
                                    }

                                    if (!recurrenceJson.isNull("StartDate")) {
                                        String startDate = recurrenceJson.optString("StartDate");
                                        recurrence.setStartDate(startDate);
                                    }

                                    if (!recurrenceJson.isNull("HasEnd")) {
                                        boolean hasEnd = recurrenceJson.optBoolean("HasEnd");
                                        recurrence.setHasEnd(hasEnd);
                                    }

                                    if (!recurrenceJson.isNull("EndDate")) {
                                        String endDate = recurrenceJson.optString("EndDate");
                                        recurrence.setEndDate(endDate);
                                    }

                                    if (!recurrenceJson.isNull("NumberOfOccurrences")) {
                                        int numberOfOccurrences = recurrenceJson.optInt("NumberOfOccurrences");
                                        recurrence.setNumberOfOccurrences(numberOfOccurrences);
                                    }

                                    if (!recurrenceJson.isNull("DaysOfTheWeek")) {
                                        JSONArray daysOfTheWeek = recurrenceJson.optJSONArray("DaysOfTheWeek");
                                        recurrence.setDaysOfTheWeek(daysOfTheWeek);
                                    }

                                    if (!recurrenceJson.isNull("FirstDayOfWeek")) {
                                        int firstDayOfWeek = recurrenceJson.optInt("FirstDayOfWeek");
                                        recurrence.setFirstDayOfWeek(firstDayOfWeek);
                                    }

                                    if (!recurrenceJson.isNull("DayOfMonth")) {
                                        int dayOfMonth = recurrenceJson.optInt("DayOfMonth");
                                        recurrence.setDayOfMonth(dayOfMonth);
                                    }

                                    if (!recurrenceJson.isNull("DayOfTheWeekIndex")) {
                                        int dayOfTheWeekIndex = recurrenceJson.optInt("DayOfTheWeekIndex");
                                        recurrence.setDayOfTheWeekIndex(dayOfTheWeekIndex);
                                    }

                                    if (!recurrenceJson.isNull("DayOfTheWeek")) {
                                        int dayOfTheWeek = recurrenceJson.optInt("DayOfTheWeek");
                                        recurrence.setDayOfTheWeek(dayOfTheWeek);
                                    }

                                    if (!recurrenceJson.isNull("Month")) {
                                        int month = recurrenceJson.optInt("Month");
                                        recurrence.setMonth(month);
                                    }

                                    // A recurrence with neither an end date nor an occurrence
                                    // count gets the DateUtils2 deadline date plus
                                    // "T00:00:00+08:00". insert/updateEvent then take its leading
                                    // date part as the cut-off instead of the far-future value.
                                    if (TextFormatUtil.isEmpty(recurrence.getEndDate()) && recurrence.getNumberOfOccurrences() == 0) {
                                        recurrence.setEndDate(DateUtils2.getDeadlineDate() + "T00:00:00+08:00");
                                        com.tencent.mars.xlog.Log.d("Calendar", "没有日期设置的截止日期---" + recurrence.getEndDate());
                                    }
                                    calendarModel.setRecurrence(recurrence);
                                }
                                // timelist holds the days the event covers. When start and end
                                // days differ, listDatesBetween expands the range and receives the
                                // all-day flag; a same-day event gets just its start date. An
                                // existing list is appended to rather than replaced.
                                if (!calendarModel.getStartTime1().equals(calendarModel.getEndTime1())) {
                                    List<String> dates = null;
                                    if (calendarModel.isWeiAllDay()) {
                                        dates = DateUtils2.listDatesBetween(calendarModel.getStartTime1(), calendarModel.getEndTime1(), true);
                                    } else {
                                        dates = DateUtils2.listDatesBetween(calendarModel.getStartTime1(), calendarModel.getEndTime1(), false);
                                    }
                                    if (calendarModel.getTimelist() != null) {
                                        calendarModel.getTimelist().addAll(dates);
                                    } else {
                                        calendarModel.setTimelist(dates);
                                    }
                                } else {
                                    List<String> dates = new ArrayList<>();
                                    dates.add(calendarModel.getStartTime1());
                                    if (calendarModel.getTimelist() != null) {
                                        calendarModel.getTimelist().addAll(dates);
                                    } else {
                                        calendarModel.setTimelist(dates);
                                    }
                                }
                                // Every item uses the same syncCode and period text. Each handler
                                // saves or deletes its own DAO row.
                                if (calendarModel.getChangeType() == 0) {
                                    com.tencent.mars.xlog.Log.d("Calendar", "添加事件");
                                    insertEvent(context, calendarModel, syncCode, text);
                                } else if (calendarModel.getChangeType() == 1) {
                                    com.tencent.mars.xlog.Log.d("Calendar", "更新事件");
                                    updateEvent(context, calendarModel, syncCode, text);
                                } else if (calendarModel.getChangeType() == 2) {
                                    deleteCount++;
                                    com.tencent.mars.xlog.Log.d("Calendar", "删除事件----" + deleteCount);
                                    deleteSystemEvent(context, calendarModel, syncCode, text);
                                }
                                calendarModels.add(calendarModel);
                            }
                        }
                        Logger.info("Calendar", "解析更新完成...");
                    } else {
                        hasItems = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String data) {
                String sync;
                // Only a response that had items triggers the next request, which sends the token
                // stored during parsing.
                if (hasItems) {
                    sync = PrefsHelper.getString(context, CalendarFragment.PREFS_NAME, Me.get().id + "sync");
                    if (TextFormatUtil.isEmpty(sync)) {
                        startSyncTask(CalendarFragment.LOAD_SYNC, "");
                    } else {
                        startSyncTask(CalendarFragment.LOAD_SYNC, sync);
                    }
                    Logger.info("Calendar", sync);
                }
            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
        return hasItems;
    }

    /**
     * Inverse of getReminderText in minutes, matched against the localized label strings. "no" and
     * "time" both give 0, and the week label gives 1440*7 = 10080. A title that matches no label
     * also returns 0.
     */
    public int getReminderMinutes(String title) {
        int mm = 0;
        if (context.getString(R.string.no).equals(title)) {
            mm = 0;
        } else if (context.getString(R.string.time).equals(title)) {
            mm = 0;
        } else if (context.getString(R.string.five_minutes_ago).equals(title)) {
            mm = 5;
        } else if (context.getString(R.string.fifteen_minutes_ago).equals(title)) {
            mm = 15;
        } else if (context.getString(R.string.thirty_minutes_ago).equals(title)) {
            mm = 30;
        } else if (context.getString(R.string.an_hour_ago).equals(title)) {
            mm = 60;
        } else if (context.getString(R.string.two_hours_ago).equals(title)) {
            mm = 120;
        } else if (context.getString(R.string.a_day_earlier).equals(title)) {
            mm = 1440;
        } else if (context.getString(R.string.a_week_ago).equals(title)) {
            mm = 1440 * 7;
        }
        return mm;
    }


    /**
     * Loads a month's events for a 1-based month, loading colours first exactly as loadCalendar
     * does; the callback may be null.
     */
    public void fetchEvents(int year, int month, CalendarCallback callback) {
        if (ColorCache.colors == null) {
            calendarApi.loadColors(new BasePresenter(this) {
                @Override
                public void onError(Object msg) {
                    super.onError(msg);
                    requestEvents(year, month, callback);
                }

                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    requestEvents(year, month, callback);
                }
            });
        } else {
            requestEvents(year, month, callback);
        }
    }

    /**
     * Entry point for a sync run; everything after it happens in callbacks, starting with
     * syncSwitch.
     */
    public void startSync() {
        syncSwitch();
    }

    /**
     * Uploads the sync code and token and hands the response to syncCalendar. The isSync
     * preference is set true when a request goes out, and false when the user is logged out or
     * retries run out.
     */
    public void startSyncTask(int syncCode, String syncText) {
        boolean isLogin = AppPrefs.isLoggedIn();
        if (!isLogin) {
            PrefsHelper.putBoolean(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "isSync", false);
            return;
        }
        PrefsHelper.putBoolean(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "isSync", true);
        calendarApi.uploadSyncState(syncCode, syncText, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                if (listener != null) listener.showData(msg);
                Log.d("Calendar", "日历同步接口失败" + msg.toString());
                // An HTTP 401 stops retrying at once and leaves isSync as it was set above.
                if (msg instanceof HttpException) {
                    HttpException he = (HttpException) msg;
                    int statusCode = he.code();
                    if (statusCode == 401) return;
                }
                // Retries at once while failCount is at most 20, always with LOAD_SYNC and the
                // stored token. The counter rises after each retry, so starting from 0 there are
                // 21 retries, and the 22nd consecutive failure sets isSync false instead.
                if (failCount <= 20) {
                    String sync = PrefsHelper.getString(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, Me.get().id + "sync");
                    if (TextFormatUtil.isEmpty(sync)) {
                        startSyncTask(CalendarFragment.LOAD_SYNC, "");
                    } else {
                        startSyncTask(CalendarFragment.LOAD_SYNC, sync);
                    }
                    failCount++;
                    Logger.info("Calendar", "失败次数：" + failCount);
                } else {
                    PrefsHelper.putBoolean(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "isSync", false);
                }
            }

            @Override
            public <T> void onSuccess(T data) {
                String json = (String) data;
                Logger.info("Calendar", json);
                if (listener != null) listener.showError(data);
                // The syncCode parameter is shadowed here. syncCalendar receives the switch
                // settings stored by syncSwitch, which default to 0 and "".
                int syncCode = PrefsHelper.getInt(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "NumberValue", 0);
                String text = PrefsHelper.getStringOrDefault(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "TextValue", "");
                syncCalendar(json, syncCode, text);
                failCount = 0;
            }
        });
    }

    /**
     * Applies an added or changed event to the system calendar and the DAO. The stored copy,
     * looked up by id first, supplies the existing phoneCalendarID. The cut-off and conditions
     * match insertSystemEvent. When they hold, an event with no stored copy or a 0 phone id is
     * inserted; otherwise the existing system event is updated and keeps its phone id. The new
     * model is saved in every case.
     */
    public void updateEvent(Context context, CalendarModel calendarModels, int i, String text) {
        String set;
        CalendarModel calendarModel = calendarDao.findById(calendarModels.getId());
        if (calendarModels.getRecurrence() != null) {
            if (TextFormatUtil.isEmpty(calendarModels.getRecurrence().getEndDate())) {
                set = "2099.12.31";

            } else {
                set = calendarModels.getRecurrence().getEndDate().substring(0, 10);
            }

        } else {
            set = calendarModels.getEndTime1();
        }
        Logger.info("Calendar", "是否满足同步要求" + set + "---" + DateUtils2.isWithinPeriod(set, text));
        int type = 0;
        if (calendarModels.getRecurrence() != null) {
            type = calendarModels.getRecurrence().getDayOfTheWeek();
        }
        if (type != 8 && type != 9 && i == 0 && DateUtils2.isWithinPeriod(set, text)) {
            Logger.info("Calendar", "满足同步要求开始同步");
            if (calendarModel == null || calendarModel.getPhoneCalendarID() == 0) {
                String s = "0";
                boolean granted = PermissionManager2.getInstance().checkPermissions(MelvenixApplication.getAppContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                if (granted) {
                    Logger.info("Calendar", "调用插入日程方法");
                    s = CalendarUtils.insertCalendarEvent(context, calendarModels);
                }
                // Long.parseLong needs a numeric string from insertCalendarEvent. Without
                // permissions "0" is parsed, which keeps the event marked as not in the system
                // calendar.
                long id = Long.parseLong(s);
                Logger.info("Calendar", "插入系统日历返回的ID---" + id);
                Logger.info("Calendar", "插入数据库ID---" + calendarModels.getId());
                calendarModels.setPhoneCalendarID(id);
            } else {
                Logger.info("Calendar", "修改系统日历返回的ID---" + calendarModel.getPhoneCalendarID());
                Logger.info("Calendar", "修改数据库ID---" + calendarModel.getId());
                // updateCalendarEvent receives both the new and the stored model, and its result
                // is only logged. The stored phone id is copied onto the new model so the save
                // below keeps the link.
                Logger.info("Calendar", "修改系统日历返回---" + CalendarUtils.updateCalendarEvent(context, calendarModels, calendarModel));
                calendarModels.setPhoneCalendarID(calendarModel.getPhoneCalendarID());
            }
        }
        calendarDao.save(calendarModels);

    }

    /**
     * Updates the event on the server. Success posts the type 3 CalendarEvent and passes the
     * response to showError; failure goes to showData.
     */
    public void updateCalendar(CalendarModel calendar) {
        calendarApi.updateEvent(calendar, new BasePresenter(this) {
            @Override
            public void onError(Object msg) {
                listener.showData(msg);
                Log.d("CalendarPresenter", "日历更新失败" + msg.toString());
            }

            @Override
            public <T> void onSuccess(T data) {
                CalendarEvent event = new CalendarEvent();
                event.type = 3;
                BusProvider.getBus().postOnMainThread(event);
                listener.showError(data);
                Log.d("CalendarPresenter", "日历更新成功" + data.toString());
            }
        });
    }

    /**
     * Repairs the link between stored events and the system calendar, but only when the stored
     * NumberValue is 0. With no stored value the default 1 skips the whole pass, unlike
     * startSyncTask, whose default is 0. Rows never written (phone id 0) go through updateEvent,
     * which inserts them if the period rules allow. Rows whose phone id no longer resolves through
     * getEventById are re-inserted by insertSystemEvent, which applies the same rules.
     */
    public void checkMissingCalendars() {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String input) throws AbsException {
                int syncCode = PrefsHelper.getInt(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "NumberValue", 1);
                String text = PrefsHelper.getStringOrDefault(MelvenixApplication.getAppContext(), CalendarFragment.PREFS_NAME, "TextValue", "");
                if (syncCode == 0) {
                    List<CalendarModel> dbModels = calendarDao.findAll();
                    for (CalendarModel d : dbModels) {
                        DebugLog.debug("Calendar", "当前日程的getPhoneCalendarID---" + d.getPhoneCalendarID());
                        if (d.getPhoneCalendarID() == 0) {
                            DebugLog.debug("Calendar", "数据库没有写入系统日历的数据----" + d.getTitle());
                            updateEvent(context, d, syncCode, text);
                        } else {
                            if (CalendarUtils.getEventById(context, "" + d.getPhoneCalendarID()) == null) {
                                DebugLog.debug("Calendar", "系统日历数据缺失重新插入系统日历");
                                insertSystemEvent(context, d, syncCode, text);
                            }
                        }
                    }

                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }

}
