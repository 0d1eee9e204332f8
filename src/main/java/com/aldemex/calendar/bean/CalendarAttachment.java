/*
 * Serializable holder for an attachment's file URL, Fn string and long Fsize, all set and read
 * through plain accessors with no checks.
 */
package com.aldemex.calendar.bean;

import java.io.Serializable;

public class CalendarAttachment implements Serializable {

    private String FileUrl;
    private String Fn;
    private long Fsize;

    public String getFileUrl() {
        return FileUrl;
    }

    public String getFn() {
        return Fn;
    }

    public long getFsize() {
        return Fsize;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public void setFn(String fn) {
        Fn = fn;
    }

    public void setFsize(long fsize) {
        Fsize = fsize;
    }

}
