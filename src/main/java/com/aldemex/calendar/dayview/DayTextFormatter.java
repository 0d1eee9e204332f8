/*
 * Callback for custom year-month and day label text.
 */
package com.aldemex.calendar.dayview;

/**
 * 月份文本的自定义格式
 */
public interface DayTextFormatter {
    String formatDate(int year, int month);
    String formatDay(int day);
}
