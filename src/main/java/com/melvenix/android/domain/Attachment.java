/*
 * Describes a file attachment and carries it through JSON, database rows and Android parcels. The
 * record body comes from JSON: Gson handles stored text and a JSONObject constructor handles
 * parsed objects. The two cursor factories then overlay local columns onto the Gson result. Only
 * nine fields cross a parcel, so thumbUrl, timeline_id, from, downloadTime and fileTime come back
 * null or 0 after a parcel round trip.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

@NBSInstrumented
public class Attachment extends JsonBean implements Parcelable, Serializable, IProguardKeeper {
    private String fileId;
    private String fileName;
    private String contentType;
    private int downCount;
    private String url;
    private long fileSize;
    private long uploadTime;

    private String thumbUrl;

    private String downloadTime;

    private String localPath;

    private String timeline_id;

    private String network;

    private String from;

    private long fileTime;

    public Attachment() {
    }

    /**
     * The json column supplies the attachment itself. The timelineId, realName, comeFrom and
     * downloadTime columns then override whatever the JSON held for timeline_id, localPath, from
     * and downloadTime.
     */
    public static Attachment fromAttachmentCursor(Cursor cursor) {
        Gson gson = new Gson();
        Attachment att = NBSGsonInstrumentation.fromJson(gson, cursor.getString(cursor.getColumnIndex("json")), Attachment.class);

        String timelineId = cursor.getString(cursor.getColumnIndex("timelineId"));
        String localPath = cursor.getString(cursor.getColumnIndex("realName"));
        String from = cursor.getString(cursor.getColumnIndex("comeFrom"));
        String downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));

        att.setTimeline_id(timelineId);
        att.setLocalPath(localPath);
        att.setFrom(from);
        att.setDownloadTime(downloadTime);

        return att;
    }

    /**
     * Document rows carry only the download time beside the JSON, so the other local fields stay
     * as the JSON left them.
     */
    public static Attachment fromDocumentCursor(Cursor cursor) {
        Gson gson = new Gson();
        Attachment document = NBSGsonInstrumentation.fromJson(gson, cursor.getString(cursor.getColumnIndex("json")), Attachment.class);

        String downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));

        document.setDownloadTime(downloadTime);

        return document;
    }

    public static Attachment fromJson(String attachment) {
        Gson gson = new Gson();
        Attachment att = NBSGsonInstrumentation.fromJson(gson, attachment, Attachment.class);
        return att;
    }

    /**
     * There is no null check, so json must be non-null, and missing keys give empty strings and
     * zero counts. uploadTime is read as text: optString returns "null" for a JSON null and "" for
     * an absent key, and both map to 0. Anything else must parse as a long, so "12345" becomes
     * 12345 and "abc" throws NumberFormatException.
     */
    public Attachment(JSONObject json) {
        fileId = json.optString("fileId");
        fileName = json.optString("fileName");
        contentType = json.optString("contentType");
        url = json.optString("url");
        downCount = json.optInt("downloadCount");
        fileSize = json.optLong("fileSize");
        if (json.optString("uploadTime").equals("null") || json.optString("uploadTime").equals("")) {
            uploadTime = 0l;
        } else {
            uploadTime = Long.parseLong(json.optString("uploadTime"));
        }
    }

    public String getContentType() {
        return contentType;
    }

    public int getDownCount() {
        return downCount;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public String getFrom() {
        return from;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetwork() {
        return network;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(fileName);
        dest.writeString(fileId);
        dest.writeString(url);
        dest.writeString(contentType);
        dest.writeInt(downCount);
        dest.writeLong(fileSize);
        dest.writeLong(uploadTime);
        dest.writeString(localPath);
        dest.writeString(network);
    }

    /**
     * Rebuilds the attachment through the no-argument constructor and setters, reading values in
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {

        @Override
        public Attachment createFromParcel(Parcel source) {
            Attachment att = new Attachment();
            att.setFileName(source.readString());
            att.setFileId(source.readString());
            att.setUrl(source.readString());
            att.setContentType(source.readString());
            att.setDownCount(source.readInt());
            att.setFileSize(source.readLong());
            att.setUploadTime(source.readLong());
            att.setLocalPath(source.readString());
            att.setNetwork(source.readString());
            return att;
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };


}
