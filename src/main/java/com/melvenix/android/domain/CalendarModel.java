/*
 * Holds one calendar event: title, times, reminder settings, recurrence, attendees and flags, all
 * kept in plain fields with matching getters and setters. Events are stored as JSON text: toJson
 * turns the whole object into JSON through Gson reflection, and fromCursor rebuilds it from the
 * "json" column of a database row, so renaming a field changes the stored keys. The nested
 * Recurrence type carries repeat rules and supports both Gson and Java serialization, with its own
 * writeObject and readObject that carry its JSONArray of weekdays as text. A second constructor
 * builds a minimal event whose only set field is the title taken from a MarkInfo.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日程实体
 */
@NBSInstrumented
public class CalendarModel implements Serializable {
    public static final int REQUEST_CODE = 10;

    /**
     * Leaves every field at its initializer: hasAlarm 1, allDay 0, reminderMinutes 0, weiAllDay
     * false and an empty timelist. Gson also goes through this constructor when it reads stored
     * JSON, so keys missing from that JSON keep these defaults.
     */
    public CalendarModel() {
    }


    /**
     * Repeat rule of an event. Its plain fields are saved by Java serialization through
     * serialPersistentFields, while DaysOfTheWeek travels separately as text, so both
     * serialization paths below must change together when a field is added.
     */
    public static class Recurrence implements Serializable {
        /**
         * Starts at 1, so a rule built with the no-argument constructor, or read by Gson from JSON
         * without this key, holds 1 rather than 0.
         */
        public int Interval = 1;
        public String StartDate;
        public boolean HasEnd;
        /**
         * Stays 0 unless set; nothing in this class checks it against HasEnd or EndDate.
         */
        public int NumberOfOccurrences = 0;
        public String EndDate;
        /**
         * JSONArray is not Serializable, so Java serialization writes this as its JSON text in
         * writeObject. Gson also writes this type through reflection, not as a plain JSON array.
         */
        public JSONArray DaysOfTheWeek;
        public int FirstDayOfWeek;
        public int DayOfMonth;
        public int DayOfTheWeekIndex = 0;
        public int DayOfTheWeek;
        public int Month;

        /**
         * Java serialization uses this array in place of the class's own field list because it is
         * private, static, final and of this exact type. Every field except DaysOfTheWeek is
         * listed, so defaultWriteObject and defaultReadObject handle those ten and skip the
         * JSONArray. Each entry must name a real field of matching type, and a new field left out
         * here is not serialized.
         */
        private static final ObjectStreamField[] serialPersistentFields = {
                new ObjectStreamField("Interval", int.class),
                new ObjectStreamField("StartDate", String.class),
                new ObjectStreamField("HasEnd", boolean.class),
                new ObjectStreamField("NumberOfOccurrences", int.class),
                new ObjectStreamField("EndDate", String.class),
                new ObjectStreamField("FirstDayOfWeek", int.class),
                new ObjectStreamField("DayOfMonth", int.class),
                new ObjectStreamField("DayOfTheWeekIndex", int.class),
                new ObjectStreamField("DayOfTheWeek", int.class),
                new ObjectStreamField("Month", int.class)
        };

        /**
         * Writes the ten listed fields first and the weekday list after them as one object, either
         * its JSON text or null. readObject reads in the same order, so the two methods must stay
         * in step. For example, a list holding 1 and 3 is written as the string [1,3].
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(DaysOfTheWeek == null ? null : DaysOfTheWeek.toString());
        }

        /**
         * Restores the listed fields, then reads the trailing weekday text and parses it back into
         * a JSONArray.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            String days;
            try {
                days = (String) in.readObject();
            } catch (OptionalDataException e) {
                days = null;
            }
            // A null written for an absent list skips parsing and keeps the field null.
            if (days != null) {
                try {
                    DaysOfTheWeek = new JSONArray(days);
                } catch (JSONException e) {
                    // Text that is not a JSON array becomes an IOException, so deserializing the
                    // whole object fails.
                    throw new IOException(e.toString());
                }
            }
        }

        public int getDayOfMonth() {
            return DayOfMonth;
        }

        public int getDayOfTheWeek() {
            return DayOfTheWeek;
        }

        public int getDayOfTheWeekIndex() {
            return DayOfTheWeekIndex;
        }

        /**
         * Returns the stored array itself, so changes made through it show up in this rule and in
         * what writeObject saves.
         */
        public JSONArray getDaysOfTheWeek() {
            return DaysOfTheWeek;
        }

        public String getEndDate() {
            return EndDate;
        }

        public int getFirstDayOfWeek() {
            return FirstDayOfWeek;
        }

        public int getInterval() {
            return Interval;
        }

        public int getMonth() {
            return Month;
        }

        public int getNumberOfOccurrences() {
            return NumberOfOccurrences;
        }

        public String getStartDate() {
            return StartDate;
        }

        public boolean isHasEnd() {
            return HasEnd;
        }

        public void setDayOfMonth(int dayOfMonth) {
            DayOfMonth = dayOfMonth;
        }

        public void setDayOfTheWeek(int dayOfTheWeek) {
            DayOfTheWeek = dayOfTheWeek;
        }

        public void setDayOfTheWeekIndex(int dayOfTheWeekIndex) {
            DayOfTheWeekIndex = dayOfTheWeekIndex;
        }

        public void setDaysOfTheWeek(JSONArray daysOfTheWeek) {
            DaysOfTheWeek = daysOfTheWeek;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public void setFirstDayOfWeek(int firstDayOfWeek) {
            FirstDayOfWeek = firstDayOfWeek;
        }

        public void setHasEnd(boolean hasEnd) {
            HasEnd = hasEnd;
        }

        public void setInterval(int interval) {
            Interval = interval;
        }

        public void setMonth(int month) {
            Month = month;
        }

        public void setNumberOfOccurrences(int numberOfOccurrences) {
            NumberOfOccurrences = numberOfOccurrences;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        @Override
        public String toString() {
            // Prints DaysOfTheWeek through JSONArray's own text, and null fields as the word null.
            return "Recurrence{" +
                    "Interval=" + Interval +
                    ", StartDate='" + StartDate + '\'' +
                    ", HasEnd=" + HasEnd +
                    ", NumberOfOccurrences=" + NumberOfOccurrences +
                    ", EndDate='" + EndDate + '\'' +
                    ", DaysOfTheWeek=" + DaysOfTheWeek +
                    ", FirstDayOfWeek=" + FirstDayOfWeek +
                    ", DayOfMonth=" + DayOfMonth +
                    ", DayOfTheWeekIndex=" + DayOfTheWeekIndex +
                    ", DayOfTheWeek=" + DayOfTheWeek +
                    ", Month=" + Month +
                    '}';
        }
    }


    public String id;

    public String rrule;

    public String rdate;

    public String duration;

    public String last_date;

    public String original_id;
    /**
     * 可用的提醒时间
     */
    public String allowedReminders;
    /**
     * 最大的提醒时间
     */
    public String maxReminders;
    public String title;
    public String description;
    public String location;
    public long startTime;
    public long endTime;
    /**
     * Text forms of the times are kept beside the long values. Nothing here derives one from the
     * other, and each setter changes only its own field.
     */
    public String startTime1;
    public String endTime1;
    public String startTime2;
    public String endTime2;
    public String RecurrenceType;
    /**
     * Structured repeat rule. RecurrenceType and rrule are separate text fields, and nothing in
     * this class keeps them consistent with it.
     */
    public Recurrence recurrence;
    /**
     * Starts as an empty list, so a fresh model never returns null from getTimelist unless
     * setTimelist is given null.
     */
    public List<String> timelist = new ArrayList<String>();
    /**
     * 当前操作的类型
     */
    public int ChangeType;

    public String remindStr;// XX分钟提醒

    /**
     * Private, but still read and written by Gson, which works on fields rather than accessors;
     * the same holds for the other private fields below.
     */
    private List<String> Categories;

    private String color;

    public boolean IsMeeting;

    /**
     * 系统日历id
     */
    public long phoneCalendarID;

    public int Importance;

    public boolean IsDraft;

    public boolean IsCancelled;

    /**
     * 数据库用户表id
     */
    private String userID;

    private int isUser;

    private String name;

    private String email;

    private String mId;

    /**
     * PersonDetail entries also go into toJson through Gson reflection, so the stored JSON nests
     * their fields.
     */
    private List<PersonDetail> list;

    private String Body;
    /**
     * 是否设置提醒
     */
    private boolean IsReminderSet;
    public long ReminderDueBy;
    public int ReminderDueByMM;
    /**
     * 是否设置提醒
     * 0:没有设置  1:设置了提醒
     */
    public int hasAlarm = 1;
    /**
     * 是否是全天事件1表示全天0否
     */
    public int allDay = 0;
    /**
     * 是否是全天
     */
    public boolean weiAllDay = false;
    /**
     * 提醒时间
     */
    public int reminderMinutes = 0;

    public int getAllDay() {
        return allDay;
    }

    public String getAllowedReminders() {
        return allowedReminders;
    }

    public String getBody() {
        return Body;
    }

    /**
     * Returns the list itself, which is null until setCategories is called.
     */
    public List<String> getCategories() {
        return Categories;
    }

    public int getChangeType() {
        return ChangeType;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmail() {
        return email;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTime1(){
        return endTime1;
    }

    public String getEndTime2(){
        return endTime2;
    }
    public int getHasAlarm() {
        return hasAlarm;
    }

    public String getId() {
        return id;
    }

    public int getImportance() {
        return Importance;
    }

    public int getIsUser() {
        return isUser;
    }

    public String getLast_date() {
        return last_date;
    }

    /**
     * Returns the held list without copying; it is null until setList is called.
     */
    public List<PersonDetail> getList() {
        return list;
    }

    public String getLocation() {
        return location;
    }

    public String getMaxReminders() {
        return maxReminders;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public long getPhoneCalendarID() {
        return phoneCalendarID;
    }

    public String getRdate() {
        return rdate;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public String getRecurrenceType() {
        return RecurrenceType;
    }

    public String getRemindStr() {
        return remindStr;
    }

    public long getReminderDueBy() {
        return ReminderDueBy;
    }

    public int getReminderDueByMM() {
        return ReminderDueByMM;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    public String getRrule() {
        return rrule;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTime1() {
        return startTime1;
    }

    public String getStartTime2() {
        return startTime2;
    }

    public List<String> getTimelist() {
        return timelist;
    }

    public String getTitle() {
        return title;
    }

    public String getUserID() {
        return userID;
    }

    public String getmId() {
        return mId;
    }

    /**
     * Reads IsAttachment, which is declared after the accessors; it defaults to false, and only
     * setAttachment changes it.
     */
    public boolean isAttachment() {
        return IsAttachment;
    }

    public boolean isCancelled() {
        return IsCancelled;
    }

    public boolean isDraft() {
        return IsDraft;
    }

    public boolean isMeeting() {
        return IsMeeting;
    }

    public boolean isReminderSet() {
        return IsReminderSet;
    }

    public boolean isWeiAllDay() {
        return weiAllDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public void setAllowedReminders(String allowedReminders) {
        this.allowedReminders = allowedReminders;
    }

    public void setAttachment(boolean attachment) {
        IsAttachment = attachment;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setCancelled(boolean cancelled) {
        IsCancelled = cancelled;
    }

    public void setCategories(List<String> categories) {
        Categories = categories;
    }

    public void setChangeType(int changeType) {
        ChangeType = changeType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDraft(boolean draft) {
        IsDraft = draft;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTime1(String endTime1){
        this.endTime1 = endTime1;
    }

    public void setEndTime2(String endTime2){
        this.endTime2 = endTime2;
    }

    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(int importance) {
        Importance = importance;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public void setList(List<PersonDetail> list) {
        this.list = list;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxReminders(String maxReminders) {
        this.maxReminders = maxReminders;
    }

    public void setMeeting(boolean meeting) {
        IsMeeting = meeting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public void setPhoneCalendarID(long phoneCalendarID) {
        this.phoneCalendarID = phoneCalendarID;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void setRecurrenceType(String recurrenceType) {
        RecurrenceType = recurrenceType;
    }

    public void setRemindStr(String remindStr) {
        this.remindStr = remindStr;
    }

    public void setReminderDueBy(long reminderDueBy) {
        ReminderDueBy = reminderDueBy;
    }

    public void setReminderDueByMM(int reminderDueByMM) {
        ReminderDueByMM = reminderDueByMM;
    }

    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public void setReminderSet(boolean reminderSet) {
        IsReminderSet = reminderSet;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime1(String startTime1) {
        this.startTime1 = startTime1;
    }

    public void setStartTime2(String startTime2) {
        this.startTime2 = startTime2;
    }

    /**
     * Replaces the starting empty list; passing null makes getTimelist return null.
     */
    public void setTimelist(List<String> timelist) {
        this.timelist = timelist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setWeiAllDay(boolean weiAllDay) {
        this.weiAllDay = weiAllDay;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * 是否有附件
     */
    private boolean IsAttachment;

    @Override
    public String toString() {
        // Includes every instance field except IsAttachment, with strings wrapped in single
        // quotes. The recurrence, the lists and the PersonDetail entries are printed through their
        // own toString. The output carries body, name and email text, so it holds the full event
        // content.
        return "CalendarModel{" +
                "id='" + id + '\'' +
                ", rrule='" + rrule + '\'' +
                ", rdate='" + rdate + '\'' +
                ", duration='" + duration + '\'' +
                ", last_date='" + last_date + '\'' +
                ", original_id='" + original_id + '\'' +
                ", allowedReminders='" + allowedReminders + '\'' +
                ", maxReminders='" + maxReminders + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startTime1='" + startTime1 + '\'' +
                ", endTime1='" + endTime1 + '\'' +
                ", startTime2='" + startTime2 + '\'' +
                ", endTime2='" + endTime2 + '\'' +
                ", RecurrenceType='" + RecurrenceType + '\'' +
                ", recurrence=" + recurrence +
                ", timelist=" + timelist +
                ", ChangeType=" + ChangeType +
                ", remindStr='" + remindStr + '\'' +
                ", Categories=" + Categories +
                ", color='" + color + '\'' +
                ", IsMeeting=" + IsMeeting +
                ", phoneCalendarID=" + phoneCalendarID +
                ", Importance=" + Importance +
                ", IsDraft=" + IsDraft +
                ", IsCancelled=" + IsCancelled +
                ", userID='" + userID + '\'' +
                ", isUser=" + isUser +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mId='" + mId + '\'' +
                ", list=" + list +
                ", Body='" + Body + '\'' +
                ", IsReminderSet=" + IsReminderSet +
                ", ReminderDueBy=" + ReminderDueBy +
                ", ReminderDueByMM=" + ReminderDueByMM +
                ", hasAlarm=" + hasAlarm +
                ", allDay=" + allDay +
                ", weiAllDay=" + weiAllDay +
                ", reminderMinutes=" + reminderMinutes +
                '}';
    }

    /**
     * 创建CalendarModel对象，只取标注内容作为标题
     * @param markInfo
     */
    public CalendarModel(MarkInfo markInfo) {
        // Only the title is filled. A null markInfo or a null media leaves the title null and
        // every other field at its initializer.
        if(markInfo != null && markInfo.media != null) {
            title = markInfo.media.text;
        }
    }

    /**
     * Expects the cursor to be positioned on a row with a json column holding text that toJson
     * produced; a new Gson instance is built on each call. A Recurrence inside is rebuilt by
     * Gson's reflection, not by its readObject.
     */
    public static CalendarModel fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        return NBSGsonInstrumentation.fromJson(new Gson(), json, CalendarModel.class);
    }

    /**
     * Serializes every non-static field, private ones included, so this text is what fromCursor
     * expects to find in the json column. The readObject and writeObject methods of Recurrence
     * play no part here.
     */
    public String toJson() {
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }
}
