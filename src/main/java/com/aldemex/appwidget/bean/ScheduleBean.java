/*
 * Holds one schedule entry as a plain data object that moves between JSON and Java through Gson:
 * fromCursor rebuilds an entry from the JSON text in a cursor's json column, and toJson produces
 * that text from the current field values. Gson maps each field by its own name, so the private
 * field names are the JSON keys, and the getters and setters only serve Java callers. The
 * presenter reads id to mark entries as read and haveRead to decide whether the read-all control
 * is shown.
 */
package com.aldemex.appwidget.bean;

import android.database.Cursor;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape and
 * any change to the fields changes it.
 */
@NBSInstrumented
public class ScheduleBean implements Serializable {

    /**
     * Collected by the presenter's markSchedulesRead into the id list sent to markAsRead; a null
     * id is added to that list as is.
     */
    private String id;
    private String outid;
    private String content;
    private String leader;
    /**
     * False when the JSON omits the key, because Gson leaves primitive fields at their Java
     * defaults; hasUnreadSchedules counts any entry with false here as unread.
     */
    private boolean haveRead;
    /**
     * Times stay raw strings; nothing in this class parses or checks their format, and the
     * matching Str fields below are stored separately from them.
     */
    private String startTime;
    private String endTime;
    private String resource;
    private String day;
    private String creator;
    private String lastEditor;
    private String createTime;
    private String updateTime;
    /**
     * version and state are ints, so a missing JSON key reads as 0 rather than null.
     */
    private int version;
    private int state;
    /**
     * The JSON keys are isChange, isNew and isOutlook, taken from these field names; accessor
     * names such as isIsChange have no effect on Gson.
     */
    private boolean isChange;
    private boolean isNew;
    private boolean isOutlook;
    private String startTimeStr;
    private String endTimeStr;
    private String createTimeStr;
    private String updateTimeStr;
    private String personRelationId;

    /**
     * Reads the JSON string at the cursor's current row and parses it into a new ScheduleBean, so
     * the cursor must already be moved to a valid row; a fresh Gson instance is built on every
     * call.
     */
    public static ScheduleBean fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        return NBSGsonInstrumentation.fromJson(new Gson(), json, ScheduleBean.class);
    }

    public String getId() {
        return id;
    }

    public String getOutid() {
        return outid;
    }

    public String getContent() {
        return content;
    }

    public String getLeader() {
        return leader;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getResource() {
        return resource;
    }

    public String getDay() {
        return day;
    }

    public String getCreator() {
        return creator;
    }

    public String getLastEditor() {
        return lastEditor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public int getState() {
        return state;
    }

    public boolean isIsChange() {
        return isChange;
    }

    public boolean isIsNew() {
        return isNew;
    }

    public boolean isIsOutlook() {
        return isOutlook;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public String getPersonRelationId() {
        return personRelationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLastEditor(String lastEditor) {
        this.lastEditor = lastEditor;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsOutlook(boolean isOutlook) {
        this.isOutlook = isOutlook;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public void setPersonRelationId(String personRelationId) {
        this.personRelationId = personRelationId;
    }

    /**
     * Uses a new Gson instance, which by default leaves out null fields, so they come back as null
     * when fromCursor parses the text again; the round trip holds only while field names stay
     * unchanged.
     */
    public String toJson() {
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }

    @Override
    public String toString() {
        // Lists every field for logging, quoting string values; a null string prints as null
        // inside the quotes.
        return "ScheduleBean{" +
                "id='" + id + '\'' +
                ", outid='" + outid + '\'' +
                ", content='" + content + '\'' +
                ", leader='" + leader + '\'' +
                ", haveRead=" + haveRead +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", resource='" + resource + '\'' +
                ", day='" + day + '\'' +
                ", creator='" + creator + '\'' +
                ", lastEditor='" + lastEditor + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", version=" + version +
                ", state=" + state +
                ", isChange=" + isChange +
                ", isNew=" + isNew +
                ", isOutlook=" + isOutlook +
                ", startTimeStr='" + startTimeStr + '\'' +
                ", endTimeStr='" + endTimeStr + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", updateTimeStr='" + updateTimeStr + '\'' +
                ", personRelationId='" + personRelationId + '\'' +
                '}';
    }
}
