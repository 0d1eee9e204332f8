package com.galvonex.agenda.model;

import java.util.List;

/**
 * A calendar event read from the device's calendar, with its reminders (minutes before) and its occurrences in the range read.
 */
public class AgendaEventBean {
    private String eventId;
    private String calendarId;
    private String title;
    private String description;
    private String startDate;
    private String endDate;
    private String eventTimeZone;
    private String utcTimeZoneOffset;
    private boolean allDay;
    private List<Integer> reminderTimes;
    private List<DuplicationBean> repeatList;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventTimeZone() {
        return eventTimeZone;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public String getUtcTimeZoneOffset() {
        return utcTimeZoneOffset;
    }

    public void setUtcTimeZoneOffset(String utcTimeZoneOffset) {
        this.utcTimeZoneOffset = utcTimeZoneOffset;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public List<Integer> getReminderTimes() {
        return reminderTimes;
    }

    public void setReminderTimes(List<Integer> reminderTimes) {
        this.reminderTimes = reminderTimes;
    }

    public List<DuplicationBean> getRepeatList() {
        return repeatList;
    }

    public void setRepeatList(List<DuplicationBean> repeatList) {
        this.repeatList = repeatList;
    }
}
