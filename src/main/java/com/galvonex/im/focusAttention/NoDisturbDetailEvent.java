/*
 * Carries a do-not-disturb read or write result as a bus event, with businessType 1 marking a
 * submitted change as in FocusEvent. Only the TimeSlot constructor fills the time fields, and it
 * always sets success true. The other two constructors leave enable 0 and from, to and timezone
 * null.
 */
package com.galvonex.im.focusAttention;

import com.galvonex.domain.TimeSlot;
import com.galvonex.request.IProguardKeeper;

public class NoDisturbDetailEvent implements IProguardKeeper{
    private int businessType;
    private boolean success;
    private int enable;
    private String from;
    private String to;
    private String timezone;
    private String errorMsg;

    //businessType定义：1-更新并提交服务器，0-只更新

    public int getBusinessType() {
        return businessType;
    }

    public int getEnable() {
        return enable;
    }

    public String getErrorMsg() {
        return errorMsg;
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
    public boolean isCommitUpdate() {
        return businessType == 1;
    }

    public boolean isSuccess() {
        return success;
    }

    public NoDisturbDetailEvent(int businessType, boolean success) {
        this.success = success;
        this.businessType = businessType;
    }

    /**
     * Setters exist for enable, from and to but not for timezone, so a changed event keeps the
     * timezone it was built with.
     */
    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public NoDisturbDetailEvent(int businessType, boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }

    /**
     * timeSlot must not be null. The manager calls this only after a null check or with a TimeSlot
     * it has just built.
     */
    public NoDisturbDetailEvent(int businessType, TimeSlot timeSlot) {
        this.success = true;
        this.enable = timeSlot.getEnable();
        this.from = timeSlot.getFrom();
        this.to = timeSlot.getTo();
        this.timezone = timeSlot.getTimezone();
        this.businessType = businessType;
    }
}
