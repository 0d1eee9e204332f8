/*
 * Describes one day in the week strip: a weekday label, a day string, selection and today flags,
 * and that day's schedules. WorkbenchCardScheduleWeekAdapter reads the label, day, today flag and
 * schedule list.
 */
package com.aldemex.workbench.bean;

import com.melvenix.android.data.JsonBean;

import java.util.List;

public class WeekDay extends JsonBean {
    private String week;
    /**
     * The week adapter accepts either "MM-dd" or "yyyy-MM-dd" here and shows only the day of
     * month.
     */
    private String day;
    private boolean isSelect;
    private boolean isToday;
    /**
     * A null or empty list hides the day's dot in the week strip.
     */
    private List<ScheduleBean2> scheduleList;

    public String getDay() {
        return day;
    }

    public List<ScheduleBean2> getScheduleList() {
        return scheduleList;
    }

    public String getWeek() {
        return week;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setScheduleList(List<ScheduleBean2> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public WeekDay() {
    }

    /**
     * Leaves scheduleList null, so a day built this way shows no dot until setScheduleList is
     * called.
     */
    public WeekDay(String week, String day, boolean isSelect, boolean isToday) {
        this.week = week;
        this.day = day;
        this.isSelect = isSelect;
        this.isToday = isToday;
    }
}
