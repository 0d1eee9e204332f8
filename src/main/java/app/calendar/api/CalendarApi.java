/*
 * Wraps the calendar server calls: each public method builds a small JSON request body, posts it
 * through RetrofitClient's API and hands the response to RxHelper.chainWithCallback with an
 * Invoker that turns the raw string into the value the ResultCallback gets. Most invokers pass the
 * string through unchanged. queryEvents parses it into CalendarModel objects through parseEvents
 * and parseCalendarList. loadColors stores a category-to-color map in ColorCache.colors before
 * returning the string. parseCalendarList reads that shared map, so an event gets a category color
 * only when the map already holds that category.
 */
package app.calendar.api;

import android.util.Log;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.logsdk.Logger;

import app.calendar.util.ColorCache;
import e.q.h.callback.ResultCallback;
import e.q.h.rx.RxHelper;
import app.net.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the only state its methods share is the static ColorCache.colors.
 */
public class CalendarApi {

    /**
     * Reads a response of the form {IsSuccess, Data:[{Name, Color}]} into a new map and assigns it
     * to ColorCache.colors. If IsSuccess is false, or Data is missing or empty, the previous map
     * stays in place. Malformed JSON is only printed.
     */
    private void parseColors(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("IsSuccess")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    HashMap<String, String> colorMap = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Entries that are null or lack either key are skipped, so a Data array
                        // made only of such entries still replaces the cache with an empty map.
                        if (object == null || !object.has("Name") || !object.has("Color")) {
                            continue;
                        }
                        // A repeated Name keeps the last Color seen for it.
                        colorMap.put(object.optString("Name"), object.optString("Color"));

                    }
                    // The new map replaces the old one as a whole, so category names absent from
                    // this response no longer have a color.
                    ColorCache.colors = colorMap;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null, not an empty list, when the JSON cannot be parsed or IsSuccess is false; a
     * successful response with no Data gives an empty list.
     */
    private List<CalendarModel> parseEvents(String request,
                                            String response) {
        List<CalendarModel> calendarList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("IsSuccess")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                calendarList = parseCalendarList(request, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendarList;
    }

    /**
     * Maps each Data entry to a CalendarModel with its flags, times and organizer fields. Its
     * color comes from the first category with a non-white cached color. Its Timelist holds the
     * formatted dates the event covers.
     */
    private List<CalendarModel> parseCalendarList(String strJSON, JSONArray jsonArray) {
        List<CalendarModel> data = new ArrayList<CalendarModel>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                CalendarModel weiClendar = new CalendarModel();
                // isNull is also true when the key is absent, so a missing or null IsAllDayEvent
                // counts as not all-day.
                if (!obj.isNull("IsAllDayEvent")) {
                    weiClendar.setWeiAllDay(obj.optBoolean("IsAllDayEvent"));
                } else {
                    weiClendar.setWeiAllDay(false);
                }
                weiClendar.setTitle(obj.optString("Subject"));
                // optLong gives 0 when Start is absent, and the date and time strings below are
                // then formatted from 0.
                weiClendar.setStartTime(obj.optLong("Start"));
                weiClendar
                        .setStartTime1(DateUtils2.formatDotDate(weiClendar.getStartTime()));
                weiClendar.setStartTime2(DateUtils2.formatTime(weiClendar.getStartTime()));
                weiClendar.setReminderSet(obj.optBoolean("IsReminderSet"));
                weiClendar.setReminderDueBy(obj.optLong("ReminderDueBy"));
                weiClendar.setMeeting(obj.optBoolean("IsMeeting"));
                weiClendar.setLocation(obj.optString("Location"));
                weiClendar.setImportance(obj.optInt("Importance"));
                // The server Id goes into mId, which updateEvent sends back as Id; setId gets a
                // separate random value from 0 to 4 as a string.
                weiClendar.setmId(obj.optString("Id"));
                weiClendar.setId("" + new Random().nextInt(5));
                weiClendar.setEndTime(obj.optLong("End"));
                weiClendar.setEndTime1(DateUtils2.formatDotDate(weiClendar.getEndTime()));
                weiClendar.setEndTime2(DateUtils2.formatTime(weiClendar.getEndTime()));
                weiClendar.setDraft(obj.optBoolean("IsDraft"));
                weiClendar.setCancelled(obj.optBoolean("IsCancelled"));
                // The four organizer fields stay at their defaults when Organizer is null or
                // missing.
                if (!obj.isNull("Organizer")) {
                    JSONObject orgnizerJson = obj.optJSONObject("Organizer");
                    weiClendar.setUserID(orgnizerJson.optString("UserID"));
                    weiClendar.setIsUser(orgnizerJson.optInt("IsUser"));
                    weiClendar.setName(orgnizerJson.optString("Name"));
                    weiClendar.setEmail(orgnizerJson.optString("Email"));
                }
                weiClendar.setAttachment(obj.optBoolean("IsAttachment"));

                if (obj.has("Categories")) {
                    JSONArray categoriesJson = obj.optJSONArray("Categories");
                    if (categoriesJson != null && categoriesJson.length() > 0) {
                        List<String> categorys = new ArrayList<>();
                        for (int index = 0; index < categoriesJson.length(); index++) {
                            String categoryName = categoriesJson.optString(index);
                            // Once a color is set, later categories no longer change it. For
                            // example, with categories A and B both cached, where A's value comes
                            // out of ColorCache.getColor as #ffffff, A is skipped and B's color is
                            // used.
                            if (TextFormatUtil.isEmpty(weiClendar.getColor())) {
                                if (ColorCache.colors != null
                                        && ColorCache.colors.containsKey(categoryName)) {
                                    String color = ColorCache.getColor(ColorCache.colors.get(categoryName));
                                    if (!"#ffffff".equals(color)) {
                                        weiClendar.setColor(color);
                                    }
                                }
                            }
                            // Every category name goes into the list, whether or not it supplied
                            // the color.
                            categorys.add(categoryName);

                        }
                        weiClendar.setCategories(categorys);
                    }
                }
                // When the start and end dates format differently, the Timelist gets every date
                // between them from listDatesBetween, with the all-day flag passed through. A
                // single-day event gets only its start date.
                if (!weiClendar.getStartTime1().equals(weiClendar.getEndTime1())) {


                    List<String> listDatesBetween;
                    if (weiClendar.isWeiAllDay()) {
                        listDatesBetween = DateUtils2.listDatesBetween(
                                weiClendar.getStartTime1(), weiClendar.getEndTime1(), true);
                    } else {
                        listDatesBetween = DateUtils2.listDatesBetween(
                                weiClendar.getStartTime1(), weiClendar.getEndTime1(), false);
                    }


                    // Appending covers a model whose Timelist is already set; otherwise the new
                    // list is installed.
                    if (weiClendar.getTimelist() != null) {
                        weiClendar.getTimelist().addAll(listDatesBetween);
                    } else {
                        weiClendar.setTimelist(listDatesBetween);
                    }

                } else {
                    List<String> listDatesBetween = new ArrayList<String>();
                    listDatesBetween.add(weiClendar.getStartTime1());
                    if (weiClendar.getTimelist() != null) {
                        weiClendar.getTimelist().addAll(listDatesBetween);
                    } else {
                        weiClendar.setTimelist(listDatesBetween);
                    }

                }

                // Entries are added in Data order; nothing is sorted or deduplicated here.
                data.add(weiClendar);
            }
        }
        return data;
    }


    /**
     * 获取日历详情
     */
    public void getEvent(String eventId, ResultCallback callback) {
        // The body is just {"Id": eventId}; if put fails, the exception is printed and {} is sent
        // instead.
        JSONObject json = new JSONObject();
        try {
            json.put("Id", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // The second argument is null here, as in every call except queryEvents, and the invoker
        // logs the response string and passes it on.
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().viewCalendar(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        String s = (String) data;
                        Log.d("CalendarModel1", "查看日历返回接口---" + s);
                        return s;
                    }
                },
                callback
        );
    }

    /**
     * 创建日历
     */
    public void createEvent(CalendarModel calendarModel,
                            ResultCallback callback) {
        // Start and End are sent as the formatted StartTime1/EndTime1 strings, not the millisecond
        // fields, and ReminderMinutesBeforeStart takes getReminderDueBy's value as it is.
        JSONObject json = new JSONObject();
        JSONArray jsonArrayTo = new JSONArray();
        try {
            // A null attendee list sends an empty RequiredAttendees array; each entry carries only
            // Name and Email.
            if (calendarModel.getList() != null) {
                for (int i = 0; i < calendarModel.getList().size(); i++) {
                    JSONObject attendee = new JSONObject();
                    attendee.put("Name", calendarModel.getList().get(i).name);
                    attendee.put("Email", calendarModel.getList().get(i).getEmail());
                    jsonArrayTo.put(i, attendee);
                }
            }
            json.put("Subject", calendarModel.getTitle());
            json.put("Body", calendarModel.getBody());
            json.put("Location", calendarModel.getLocation());
            json.put("Start", calendarModel.getStartTime1());
            json.put("End", calendarModel.getEndTime1());
            json.put("IsAllDayEvent", calendarModel.isWeiAllDay());
            json.put("IsReminderSet", calendarModel.isReminderSet());
            json.put("ReminderMinutesBeforeStart", calendarModel.getReminderDueBy());
            json.put("RequiredAttendees", jsonArrayTo);
            Log.d("CalendarModel1", "创建事件提交的字段-----" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().createAppointment(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        String s = (String) data;
                        Log.d("CalendarModel1", "创建日历返回接口---" + s);
                        return s;
                    }
                },
                callback
        );
    }

    /**
     * 删除事件
     */
    public void deleteEvent(String eventId,
                            ResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("Id", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().deleteAppointment(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        String s = (String) data;
                        Log.d("CalendarModel1", "创建日历返回接口---" + s);
                        return s;
                    }
                },
                callback
        );
    }

    /**
     * 查看日历
     */
    public void queryEvents(String startDate,
                            String endDate,
                            ResultCallback callback) {
        // StartDate and EndDate are sent exactly as given; their format is not checked here.
        JSONObject json = new JSONObject();

        try {
            json.put("StartDate", startDate);
            json.put("EndDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("LoggingInterceptor", json.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Unlike the other calls, this one passes the request JSON as the second argument. The
        // invoker turns the response into a List<CalendarModel>, or into null when parseEvents
        // fails.
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().searchCalendar(body),
                json.toString(),
                new RxHelper.Invoker<List<CalendarModel>>() {
                    @Override
                    public <T> List<CalendarModel> invoke(String url, T data) {
                        String s = (String) data;
                        // parseEvents receives the invoker's url argument as its request
                        // parameter.
                        return parseEvents(url, s);
                    }
                },
                callback);
    }

    /**
     * 同步日程
     */
    public void syncSchedule(ResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // The body is the fixed {"key":"SyncSchedule"}, and the raw response goes to the
            // callback unparsed.
            json.put("key", "SyncSchedule");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().getSyncSchedule(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        return (String) data;
                    }
                },
                callback
        );
    }

    /**
     * Reports a sync result as Size and SyncState to syncCalendar; the response string is passed
     * through unchanged.
     */
    public void uploadSyncState(int syncSize,
                                String SyncState,
                                ResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("Size", syncSize);
            json.put("SyncState", SyncState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().syncCalendar(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        return (String) data;
                    }
                },
                callback
        );
    }

    /**
     * 获取全量颜色
     */
    public void loadColors(ResultCallback callback) {
        // An empty {} body asks for the category colors.
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().syncCategories(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        String s = (String) data;
                        // parseColors runs before the string is returned, so ColorCache.colors is
                        // already updated when the callback sees the response. A failed or
                        // unsuccessful response leaves the cache as it was.
                        parseColors(s);
                        return s;
                    }
                },
                callback);
    }

    /**
     * 修改事件
     */
    public void updateEvent(CalendarModel calendarModel,
                            ResultCallback callback) {
        // Sends the same fields as createEvent plus Id from getmId, except that RequiredAttendees
        // may be emptied as below.
        JSONObject json = new JSONObject();
        JSONArray jsonArrayTo = new JSONArray();
        try {
            if (calendarModel.getList() != null) {
                Logger.error("size", "" + calendarModel.getList().size());
                for (int i = 0; i < calendarModel.getList().size(); i++) {
                    JSONObject attendee = new JSONObject();
                    attendee.put("Name", calendarModel.getList().get(i).name);
                    attendee.put("Email", calendarModel.getList().get(i).getEmail());
                    jsonArrayTo.put(i, attendee);
                }
            }
            json.put("Id", calendarModel.getmId());
            json.put("Subject", calendarModel.getTitle());
            json.put("Body", calendarModel.getBody());
            json.put("Location", calendarModel.getLocation());
            json.put("Start", calendarModel.getStartTime1());
            json.put("End", calendarModel.getEndTime1());
            json.put("IsAllDayEvent", calendarModel.isWeiAllDay());
            json.put("IsReminderSet", calendarModel.isReminderSet());
            json.put("ReminderMinutesBeforeStart", calendarModel.getReminderDueBy());

            //判断是否是群会议
            boolean remove2Me = false;

            // For a model that is not a meeting, attendees are dropped when the list is empty or
            // its only entry has the current user's email. For example, one attendee with
            // Me.get().email gives an empty array, while two attendees including the user are both
            // sent. Meetings always keep their list.
            try {
                if (!calendarModel.isMeeting()) {
                    if (jsonArrayTo.length() == 0)
                        remove2Me = true;
                    else if (jsonArrayTo.length() == 1) {
                        if (jsonArrayTo.getJSONObject(0).optString("Email", "").equals(Me.get().email)) {
                            remove2Me = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //非群没有发送与会人
            if (remove2Me) {
                json.put("RequiredAttendees", new JSONArray());
            } else {
                json.put("RequiredAttendees", jsonArrayTo);
            }
            Log.d("CalendarModel1", "更新事件提交的字段-----" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RxHelper.chainWithCallback(
                RetrofitClient.getInstance().getApi().updateAppointment(body),
                null,
                new RxHelper.Invoker<String>() {
                    @Override
                    public <T> String invoke(String url, T data) {
                        String s = (String) data;
                        Log.d("CalendarModel1", "更新日历返回接口---" + s);
                        return s;
                    }
                },
                callback
        );
    }

}
