/*
 * Plain entity for one day-view event: its title, description, location and start and end Calendar
 * times, display colours, all-day and reminder flags, an edit mode and an optional CalendarModel.
 * Colours default to fixed hex values unless a constructor or setter replaces them. Equality
 * depends only on the title.
 */
package com.aldemex.calendar.dayview;

import android.graphics.Color;
import android.text.TextUtils;

import com.melvenix.android.domain.CalendarModel;

import java.util.Calendar;

/**
 * 将event 抽离实体
 */
public class CalendarDayEvent {

    /**
     * Optional backing model; it stays null unless setModel is called.
     */
    private CalendarModel model;

    private String title;

    // 内容
    private String description;

    // 地点
    private String location;

    // 开始时间
    private Calendar startTime;

    // 结束时间
    private Calendar endTime;

    // 背景色
    private int backgroundColor = Color.parseColor("#E6EDFF");
    // 文本颜色
    private int textColor = Color.parseColor("#ffffffff");

    // 标题颜色
    private int titleColor = Color.parseColor("#141E2A");

    /**
     * Has no setter and no constructor parameter, so it always keeps this colour.
     */
    private int accentColor = Color.parseColor("#3B6BF5");

    // 线颜色
    private int lineColor = Color.parseColor("#3B6BF5");

    // 全天
    private boolean allDay;

    // 提醒
    private boolean reminder;

    /**
     * Starts as DEFAULT, meaning the event is only shown, until setEditType switches it to ADD or
     * EDIT.
     */
    private EditType editType = EditType.DEFAULT;

    public enum EditType {
        // model 默认值 show
        DEFAULT(0),
        // 新增
        ADD(1),
        // 编辑
        EDIT(2);

        EditType(int type) {
        }

        int type;

    }

    public EditType getEditType() {
        return editType;
    }

    public CalendarModel getModel() {
        return model;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Keeps every colour default, with allDay and reminder false.
     */
    public CalendarDayEvent(String title, String description, String location, Calendar startTime, Calendar endTime) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Same as the five-argument form with a null location.
     */
    public CalendarDayEvent(String title, String description, Calendar startTime, Calendar endTime) {
        this(title, description, null, startTime, endTime);
    }

    public CalendarDayEvent(String title, String description, String location, Calendar startTime, Calendar endTime, String lineColor, boolean allDay, boolean reminder) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        // A null or empty lineColor keeps the default blue. Any other string goes through
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
        this.lineColor = TextUtils.isEmpty(lineColor) ? Color.parseColor("#3B6BF5") : Color.parseColor(lineColor);
        this.allDay = allDay;
        this.reminder = reminder;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Requires the exact same class, so a subclass instance never equals a CalendarDayEvent.
        if (o == null || CalendarDayEvent.class != o.getClass()) return false;

        CalendarDayEvent that = (CalendarDayEvent) o;

        // Two events are the same if they have the same title
        return title.equals(that.title);
    }

    public String getLocation() {
        return location;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isReminder() {
        return reminder;
    }


    public void setEditType(EditType editType) {
        this.editType = editType;
    }

    public void setModel(CalendarModel model) {
        this.model = model;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
