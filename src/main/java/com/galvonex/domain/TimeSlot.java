/*
 * Holds a time window as raw from/to strings with a timezone string and an int enable flag. No
 * parsing, ordering check or validation is done here.
 */
package com.galvonex.domain;

public class TimeSlot {
    private int enable;
    private String from;
    private String to;
    private String timezone;

    /**
     * Leaves enable at 0 and all three strings null until the setters run.
     */
    public TimeSlot() {
    }

    public TimeSlot(int enable, String from, String to, String timezone) {
        this.enable = enable;
        this.from = from;
        this.to = to;
        this.timezone = timezone;
    }

    public int getEnable() {
        return enable;
    }

    public String getFrom() {
        return from;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTo() {
        return to;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
