/*
 * Mutable holder for one event's fields, the type SyncLog.saveEvent takes and hands to LogManager.
 * Getters and setters read and write the fields directly with no checks, so any field may be set
 * to null or left unset.
 */
package com.galvonex.logsdk;

public class LogEventInfo {
    private String sessionId;
    private String title;
    private String url;
    private String message;
    private String extra;
    private String tag;

    private String source;
    private String module;
    /**
     * Version is the only field with a non-null default; it keeps this fixed value until
     * setVersion replaces it, while every other field starts null.
     */
    private String version = "7";

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    public String getModule() {
        return module;
    }

    public String getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
