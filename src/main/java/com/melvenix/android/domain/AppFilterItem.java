package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One application message found by the app-message search: who sent it, when, its title and
 * thumbnail, and the page of the app it opens.
 */
public class AppFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgId;
    private String appId;
    private String appName;
    private String title;
    private String content;
    private String sendTime;
    private String personId;
    private String thumbUrl;
    private String webpageUrl;

    public AppFilterItem() {
    }

    /** Reads one element of the search result "list". */
    public AppFilterItem(JSONObject json) {
        if (json == null) {
            return;
        }
        msgId = json.optString("msgId", json.optString("id", ""));
        appId = json.optString("appId", "");
        appName = json.optString("appName", "");
        title = json.optString("title", "");
        content = json.optString("content", json.optString("text", ""));
        sendTime = json.optString("sendTime", "");
        personId = json.optString("personId", json.optString("fromUserId", ""));
        thumbUrl = json.optString("thumbUrl", json.optString("thumbData", ""));
        webpageUrl = json.optString("webpageUrl", json.optString("url", ""));
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /** Same as {@link #getMsgId()}. */
    public String getMessageId() {
        return msgId;
    }
}
