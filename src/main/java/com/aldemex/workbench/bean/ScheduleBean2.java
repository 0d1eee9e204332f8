/*
 * Holds one schedule entry: start and finish times, subject, a relation flag and a URL.
 * WorkbenchCardScheduleAdapter reads the times, subject and URL to draw and open each row.
 */
package com.aldemex.workbench.bean;

import com.melvenix.android.data.JsonBean;

public class ScheduleBean2 extends JsonBean {

    /**
     * The schedule adapter parses both times as "yyyy-MM-dd HH:mm"; a value in any other shape
     * shows as 00:00 or 23:59, or as a blank date.
     */
    private String docStartTime;
    private String docFinishTime;
    private String docSubject;
    private boolean hasRelation;
    private String url;

    public String getDocFinishTime() {
        return docFinishTime;
    }

    public String getDocStartTime() {
        return docStartTime;
    }

    public String getDocSubject() {
        return docSubject;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasRelation() {
        return hasRelation;
    }

    public void setDocFinishTime(String docFinishTime) {
        this.docFinishTime = docFinishTime;
    }

    public void setDocStartTime(String docStartTime) {
        this.docStartTime = docStartTime;
    }

    public void setDocSubject(String docSubject) {
        this.docSubject = docSubject;
    }

    public void setHasRelation(boolean hasRelation) {
        this.hasRelation = hasRelation;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
