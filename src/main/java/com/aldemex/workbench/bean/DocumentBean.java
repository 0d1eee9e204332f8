/*
 * Holds one document entry: subject, type, view count, two URLs, creation time and summary, all
 * kept as strings. WorkbenchCardBean holds one of these as cherryPick.
 */
package com.aldemex.workbench.bean;

import com.melvenix.android.data.JsonBean;

public class DocumentBean extends JsonBean {

    private String fdSubject;
    private String fdType;
    /**
     * Stored as a string, so any numeric use needs parsing by the caller, and a non-numeric value
     * can arrive here unchanged.
     */
    private String fdBrowNum;
    /**
     * The download URL and the link URL are separate fields, and both are kept exactly as given.
     */
    private String fdDownloadUrl;
    private String fdHrefUrl;
    private String fdCreateTime;
    private String fdSummary;

    public String getFdBrowNum() {
        return fdBrowNum;
    }

    public String getFdCreateTime() {
        return fdCreateTime;
    }

    public String getFdDownloadUrl() {
        return fdDownloadUrl;
    }

    public String getFdHrefUrl() {
        return fdHrefUrl;
    }

    public String getFdSubject() {
        return fdSubject;
    }

    public String getFdSummary() {
        return fdSummary;
    }

    public String getFdType() {
        return fdType;
    }

    public void setFdBrowNum(String fdBrowNum) {
        this.fdBrowNum = fdBrowNum;
    }

    public void setFdCreateTime(String fdCreateTime) {
        this.fdCreateTime = fdCreateTime;
    }

    public void setFdDownloadUrl(String fdDownloadUrl) {
        this.fdDownloadUrl = fdDownloadUrl;
    }

    public void setFdHrefUrl(String fdHrefUrl) {
        this.fdHrefUrl = fdHrefUrl;
    }

    public void setFdSubject(String fdSubject) {
        this.fdSubject = fdSubject;
    }

    public void setFdSummary(String fdSummary) {
        this.fdSummary = fdSummary;
    }

    public void setFdType(String fdType) {
        this.fdType = fdType;
    }

}
