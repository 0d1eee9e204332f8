/*
 * Holds one offline check-in record and converts it between a database row, JSON and an attachment
 * list. A new instance gets a generated UUID as its id, and CheckinSignOfflineHelper uses that id
 * as the row key for update and delete. Attachments exist in two forms: the list and the
 * serialized attachmentJson string. Only the string is written to the table, so attachmentToJson
 * must run before saving, and fromCursor rebuilds the list from that string.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CheckinSignOfflineData extends JsonBean implements Serializable {
    public String id = "";
    public double lng = 0;
    public double lat = 0;
    public String ssid = "";
    public String bssid = "";
    public String photoIds = "";
    public String token = "";
    public String configId = "";
    public String feature = "";
    public String featureDetail = "";
    public String remark = "";
    public String recordId = "";
    public String teamId = "";
    public String teamName = "";
    public long time = 0;
    public int clockInType = 0;
    public String attachmentJson = "";
    /**
     * Kept in step with attachmentJson only by attachmentToJson when saving and by fromCursor when
     * loading; changing one does not update the other.
     */
    public List<StatusAttachment> attachment = new ArrayList<StatusAttachment>();

    public CheckinSignOfflineData(){
        id = AppUtils.generateUuid();
    }
    /**
     * Reads each column by name as a string and parses numbers from the text, because the table
     * stores every column as text. All reads share one try block, so the first failure stops the
     * copy. For example, a null longitude makes Double.valueOf throw; id, configId and
     * attachmentJson are already set, but every field read after it keeps its default. The partly
     * filled object is still returned and no error is raised.
     */
    public static CheckinSignOfflineData fromCursor(Cursor c) {
        CheckinSignOfflineData data = new CheckinSignOfflineData();
        try {
            data.id = c.getString(c.getColumnIndex("id"));
            data.configId = c.getString(c.getColumnIndex("configid"));
            data.attachmentJson = c.getString(c.getColumnIndex("attachmentjson"));
            data.lng = Double.valueOf(c.getString(c.getColumnIndex("longitude")));
            data.lat = Double.valueOf(c.getString(c.getColumnIndex("latitude")));
            data.ssid = c.getString(c.getColumnIndex("ssid"));
            data.bssid = c.getString(c.getColumnIndex("bssid"));
            data.photoIds = c.getString(c.getColumnIndex("photoids"));
            data.token = c.getString(c.getColumnIndex("token"));
            data.configId = c.getString(c.getColumnIndex("configid"));
            data.feature = c.getString(c.getColumnIndex("feature"));
            data.featureDetail = c.getString(c.getColumnIndex("featuredetail"));
            data.remark = c.getString(c.getColumnIndex("remark"));
            data.recordId = c.getString(c.getColumnIndex("recordid"));
            data.time = Long.valueOf(c.getString(c.getColumnIndex("time")));
            data.clockInType = Integer.valueOf(c.getString(c.getColumnIndex("clockintype")));
            data.teamId = c.getString(c.getColumnIndex("teamId"));
            data.teamName = c.getString(c.getColumnIndex("teamName"));
            Gson gson = new Gson();
            // Parsed last, so a malformed attachment string loses only the list and not the scalar
            // fields above it.
            data.attachment = NBSGsonInstrumentation.fromJson(gson,data.attachmentJson, new TypeToken<List<StatusAttachment>>() {}.getType());
        } catch (Exception e) {
        }
        return data;
    }

    public static CheckinSignOfflineData fromCursorJson(Cursor c) {
        return NBSGsonInstrumentation.fromJson(new Gson(), c.getString(c.getColumnIndex("json")), CheckinSignOfflineData.class);
    }

    /**
     * Gson maps JSON keys onto the public fields and uses the no-argument constructor, so a key
     * missing from the JSON keeps its initializer value; a missing id keeps a freshly generated
     * UUID.
     */
    public static CheckinSignOfflineData fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(),json, CheckinSignOfflineData.class);
    }

    /**
     * Serializes the current list into attachmentJson. getContentValues stores only this string,
     * so call this after changing the list and before insert or update. A null result is stored as
     * an empty string.
     */
    public void attachmentToJson() {
        Gson gson = new Gson();
        attachmentJson = NBSGsonInstrumentation.toJson(gson,attachment);
        if (attachmentJson == null) {
            attachmentJson = "";
        }
    }

    /**
     * Copies into the existing list instead of replacing the reference, so the list created by the
     * field initializer stays the one this object holds.
     */
    public void setStatusAttachment(List<StatusAttachment> attachment) {
        this.attachment.clear();
        this.attachment.addAll(attachment);
    }

    public static class AttachmentJson{
        public List<StatusAttachment> attachment;
    }
}
