/*
 * Holds one file record from a server reply and turns it into a SearchInfo that search lists can
 * show as a file message. transformToSearchInfo builds three things: a PersonDetail from the
 * uploader fields, a RecMessageItem carrying the file name and time, and a parameter JSON string
 * with extension, size and id that is attached to that message. Directory records become null, so
 * callers must drop them before showing results.
 */
package com.galvonex.search.ingroup.model.entity;

import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.DateUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFileInfo implements Serializable {

    private String userId;
    private String userName;
    private String messageId;
    /**
     * Passed to DateUtils.formatDate twice below, so sendTime and uploadDate always hold the same
     * formatted string.
     */
    private long createTime;
    private String fileId;
    private String fileName;
    /**
     * Copied into the "size" key of the parameter JSON; as an int it cannot carry values above
     * Integer.MAX_VALUE.
     */
    private int length;
    private String fileExt;

    private int folderId;

    /**
     * Public and without accessors, unlike the other fields; a true value makes
     * transformToSearchInfo return null.
     */
    public boolean isDir;

    public long getCreateTime() {
        return createTime;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getLength() {
        return length;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Each call builds new objects and never reuses earlier results; the uploader id fills both
     * the person id and the message sender.
     */
    public SearchInfo transformToSearchInfo() {
        if (isDir) {
            return null;
        }
        SearchInfo searchInfo = new SearchInfo();
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = userId;
        personDetail.name = userName;
        searchInfo.person = personDetail;
        RecMessageItem message = new RecMessageItem();
        message.msgId = messageId;
        message.content = fileName;
        message.fromUserId = userId;
        message.sendTime = DateUtils.formatDate(createTime);
        // Fixed codes; the ftype value 9527 is also written into the JSON below, so the message
        // field and its parameters agree.
        message.msgType = 8;
        message.ftype = 9527;
        JSONObject json = new JSONObject();
        try {
            json.put("ext", fileExt);
            json.put("name", fileName);
            json.put("size", length);
            json.put("file_id", fileId);
            // Entries built here are always marked as not encrypted, whatever the server sent.
            json.put("isEncrypted", false);
            json.put("ftype", 9527);
            json.put("uploadDate", DateUtils.formatDate(createTime));
        } catch (JSONException e) {
            // A failed put is only printed; the JSON built up to that point is still serialized
            // and used.
            e.printStackTrace();
        }
        message.paramJson = json.toString();
        // Called only after paramJson is assigned, so it runs on the file parameters built above.
        message.parseParam();
        searchInfo.message = message;
        return searchInfo;
    }
}
