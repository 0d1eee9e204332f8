/*
 * Holds display options for a calendar. It has on/off flags for weekends, holidays, lunar text,
 * solar terms and today, day lists given as int arrays, text colours and sizes, a drawable
 * resource and a top margin. The constructor supplies defaults, and the setters overwrite single
 * values. Arrays and maps are stored and returned by reference, with no copying or validation.
 */
package com.aldemex.calendar.bean;

import android.graphics.Color;

import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarStyle {
    private boolean showWeekend;
    private boolean showHoliday;
    private List<int[]> rangeList;

    private boolean showLunar;
    private boolean showToday;
    private boolean showTerm;
    /**
     * The four day arrays stay null until their setters run, so readers must handle null.
     */
    private int[] extraDays;
    private int[] workDays;
    private int[] holidayDays;
    private int[] markedDays;
    private int disabledTextColor;
    private int textColor;
    private int textSize;
    private int lunarTextSize;
    /**
     * Holds a drawable resource id, not a drawable.
     */
    private int circleDrawable;
    private int marginTop;
    private int selectedTextColor;
    private int selectedColor;
    /**
     * No setter assigns labels and the constructor leaves it null, so getLabels returns null.
     */
    private Map<String, String> labels;
    /**
     * Created empty in the constructor. Its getter returns this live map, so callers add mark
     * states directly to it.
     */
    private Map<String, Boolean> markStates;

    /**
     * Defaults: all five show flags are on, text is black, disabled text is #999999, selected text
     * is white on #EC9729, sizes are 14 and 8, and the top margin is 0.
     */
    public CalendarStyle() {
        showHoliday=true;
        showWeekend=true;
        showLunar=true;
        showTerm=true;
        showToday=true;
        textColor = Color.BLACK;
        disabledTextColor = Color.parseColor("#999999");
        selectedColor = Color.parseColor("#EC9729");
        selectedTextColor = Color.WHITE;
        this.textSize = 14;
        this.lunarTextSize = 8;
        this.circleDrawable = R.drawable.blue_circle;
        this.marginTop = 0;
        this.markStates=new HashMap<>();
    }

    public void setExtraDays(int[] extraDays) {
        this.extraDays = extraDays;
    }

    public void setWorkDays(int[] workDays) {
        this.workDays = workDays;
    }

    public void addRange(int[] range) {

    }

    public void setShowLunar(boolean showLunar){
        this.showLunar=showLunar;
    }

    public void setShowHoliday(boolean showHoliday){
        this.showHoliday=showHoliday;
    }

    public void setShowWeekend(boolean showWeekend){
        this.showWeekend=showWeekend;
    }

    public void setShowTerm(boolean showTerm){
       this.showTerm=showTerm;
    }

    public void setHolidayDays(int[] holidayDays) {
        this.holidayDays = holidayDays;
    }

    public void setLunarTextSize(int lunarTextSize) {
        this.lunarTextSize = lunarTextSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setMarkedDays(int[] markedDays) {
        this.markedDays = markedDays;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getDisabledTextColor() {
        return disabledTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getCircleDrawable() {
        return circleDrawable;
    }

    public int[] getExtraDays() {
        return extraDays;
    }

    public int[] getWorkDays() {
        return workDays;
    }

    public Map<String, Boolean> getMarkStates() {
        return markStates;
    }

    public List<int[]> getRangeList() {
        return rangeList;
    }

    public int[] getHolidayDays() {
        return holidayDays;
    }

    public int getLunarTextSize() {
        return lunarTextSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public int[] getMarkedDays() {
        return markedDays;
    }

    public boolean isShowLunar() {
        return showLunar;
    }

    public boolean isShowHoliday() {
        return showHoliday;
    }

    public boolean isShowWeekend() {
        return showWeekend;
    }

    public boolean isShowTerm() {
        return showTerm;
    }

    public boolean isShowToday() {
        return showToday;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCircleDrawable(int circleDrawable) {
        this.circleDrawable = circleDrawable;
    }
}
