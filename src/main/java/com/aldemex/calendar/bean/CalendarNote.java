/*
 * Mutable note record holding a title, subtitle, content, priority, tags, a selected flag and a
 * year/month/day triple. It is filled through setters and read back through getters.
 */
package com.aldemex.calendar.bean;

public class CalendarNote {

    private String title;
    private String subtitle;
    /**
     * Null until setDateParts is called; after that it is always a three-element array in the
     * order year, month, day.
     */
    private int[] dateParts;
    private String content;
    private int priority;

    /**
     * Stored and returned as the same array reference, so changes the caller makes to it show up
     * in the note.
     */
    private String[] tags;
    private boolean selected;

    public String[] getTags() {
        return tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int[] getDateParts() {
        return dateParts;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Builds a new array on each call, so an array returned earlier keeps the old values.
     */
    public void setDateParts(int year, int month, int day) {
        dateParts = new int[]{year, month, day};
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
