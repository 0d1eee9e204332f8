/*
 * Wraps a FileInfo record and an optional FileDetail into one file view. Getters read the FileInfo
 * and return "", false or 0 when it is null, which happens when a JSON constructor fails to parse;
 * setters then do nothing. Once updateFileDetail attaches a FileDetail, name, extension, length
 * and owner come from it first, and share, preview, app and secret values come only from it. Read
 * state, group id, a fallback download URL, file type and a YunFileBean are kept alongside.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.search.entity.YunFileBean;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

@NBSInstrumented
@SuppressWarnings("serial")
public class KdFileInfo implements Serializable {

    private static final int MAX_NAME_LENGTH = 50;
    private FileInfo mFileInfo;
    private FileDetail mFileDetail;

    /**
     * Defaults to true until setIsRead changes it.
     */
    private boolean mIsRead = true;

    private String mGroupId = "";

    private String mDownloadUrl = "";

    private String mFileType = "";

    private YunFileBean mYunFile;

    private boolean isYunFile = false;

    /**
     * Appended to AppConfig.openEndpoint by getDownloadUrl when a file id exists.
     */
    public static final String InterfaceUrl = "/docrest/doc/user/downloadfile";

    public KdFileInfo() {
        mFileInfo = new FileInfo();
    }

    public KdFileInfo(FileInfo info) {
        mFileInfo = info;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLen, String time) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = fileLen;
        mFileInfo.uploadTime = time;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLen,
                      String time, boolean isDir) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = fileLen;
        mFileInfo.uploadTime = time;
        mFileInfo.isDir = isDir;
    }

    /**
     * The cursor must already sit on a row; the whole FileInfo is parsed from its "json" column,
     * and bad JSON leaves a null FileInfo.
     */
    public static KdFileInfo fromRecentCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("json");
        String json = cursor.getString(columnIndex);

        return new KdFileInfo(json);
    }

    public KdFileInfo(String json) {
        try {
            mFileInfo = NBSGsonInstrumentation.fromJson(new Gson(), json, FileInfo.class);
        } catch (Exception e) {
            mFileInfo = null;
            e.printStackTrace();
        }
    }

    public KdFileInfo(JSONObject json) {
        try {
            // The JSONObject is turned back into text so Gson builds the FileInfo and the
            // alternate key names on FileInfo apply.
            mFileInfo = NBSGsonInstrumentation.fromJson(new Gson(),
                    !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json),
                    FileInfo.class);
        } catch (Exception e) {
            mFileInfo = null;
            e.printStackTrace();
        }
    }

    public void setFileId(String fileId) {
        if (mFileInfo != null) mFileInfo.fileId = fileId;
    }

    public void setMsgId(String msgId) {
        if (mFileInfo != null) mFileInfo.messageId = msgId;
    }

    public void setFileName(String fileName) {
        if (mFileInfo != null) mFileInfo.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        if (mFileInfo != null) mFileInfo.fileExt = fileExt;
    }

    public void setFileDir(Boolean isDir) {
        if (mFileInfo != null) mFileInfo.isDir = isDir;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setUploadDate(String uploadDate) {
        if (mFileInfo != null) mFileInfo.uploadTime = uploadDate;
    }

    /**
     * Writes both records so getFileLength returns the new value whichever source it picks.
     */
    public void setFileLength(long fileLength) {
        if (mFileDetail != null)
            mFileDetail.fileLength = fileLength;

        if (mFileInfo != null)
            mFileInfo.length = fileLength;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getMsgId() {
        if (mFileInfo != null)
            return mFileInfo.messageId;

        return "";
    }

    // 返回该文件的downloadUrl
    public String getDownloadUrl() {

        // A non-empty file id wins over mDownloadUrl. For example, id "a1" and network "n2" give
        // openEndpoint + "/docrest/doc/user/downloadfile?fileId=a1&networkId=n2". The value from
        // setDownloadUrl is returned only when there is no id.
        if (!StringUtils2.isEmpty(getFileId())) {
            return String.format(AppConfig.openEndpoint + InterfaceUrl + "?fileId=%s&networkId=%s", getFileId(), UserPrefs.getNetworkId());
        }
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setFileOnlyRead(boolean isOnlyRead) {
        if (mFileInfo != null) mFileInfo.isReadOnly = isOnlyRead;
    }

    public void setEncrypted(boolean isEncrypted) {
        if (mFileInfo != null) mFileInfo.isEncrypted = isEncrypted;
    }

    public String getUploadDate() {
        return mFileInfo != null ? mFileInfo.uploadTime : "";
    }

    public boolean isFolder() {
        return mFileInfo != null ? mFileInfo.isDir : false;
    }

    public long getFileLength() {
        if (mFileDetail != null && 0 != mFileDetail.fileLength)
            return mFileDetail.fileLength;

        return mFileInfo != null ? mFileInfo.length : 0;
    }

    public boolean isEncrypted() {
        return mFileInfo != null ? mFileInfo.isEncrypted : false;
    }

    public String getFileId() {
        return mFileInfo != null ? mFileInfo.fileId : "";
    }

    public String getFileExt() {
        // A blank detail extension or the value "tmp" is skipped in favour of the FileInfo
        // extension.
        if (mFileDetail != null && !StringUtils2.isBlank(mFileDetail.fileExt) && !"tmp".equals(mFileDetail.fileExt)) {
            return mFileDetail.fileExt;
        }
        return mFileInfo != null ? mFileInfo.fileExt : "";
    }

    public String getFolderId() {
        return mFileInfo != null ? mFileInfo.folderId : "";
    }

    public String getFolderName() {
        return mFileInfo != null ? mFileInfo.folderName : "";
    }

    /**
     * 系统级无法处理情况（截断过长的名称，保留后缀名）
     */
    private String toSystemEnableName(String name) {
        if (name == null) {
            return "";
        }
        if (name.length() <= MAX_NAME_LENGTH) {
            return name;
        }
        // Example: for a 60-character name whose last dot is at index 55, the result is the first
        // 50 characters plus the 5-character suffix from index 55. If the dot is at index 50 or
        // earlier, the name is returned whole. With no dot, the name is cut to 50 characters.
        int lastIndex = name.lastIndexOf(".");
        if (lastIndex < 0 || lastIndex >= name.length()) {
            return name.substring(0, MAX_NAME_LENGTH);
        } else {
            if (lastIndex <= MAX_NAME_LENGTH) {
                return name;
            } else {
                return name.substring(0, MAX_NAME_LENGTH) + name.substring(lastIndex, name.length());
            }
        }
    }

    private String replacer(String fileName) {
        // % 处理
        try {
            // Before decoding, a % not followed by two hex digits becomes %25 and + becomes %2B,
            // so stray percents survive and plus signs stay plus signs. For example, "a+b%20c%"
            // becomes "a%2Bb%20c%25", which decodes to "a+b c%".
            fileName = fileName.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // + 处理
            fileName = fileName.replaceAll("\\+", "%2B");

            // If anything throws, the name as escaped so far is returned.
            fileName = URLDecoder.decode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public String getFileName() {
        // A non-blank detail name is used first. Either name is decoded by replacer and then
        // possibly shortened by toSystemEnableName.
        if (mFileDetail != null && !StringUtils2.isBlank(mFileDetail.fileName)) {
            return toSystemEnableName(replacer(mFileDetail.fileName));
        }
        String fileName = mFileInfo != null ? mFileInfo.fileName : "";
        if (!TextUtils.isEmpty(fileName)) {
            fileName = toSystemEnableName(replacer(fileName));
        } else {
            fileName = "";
        }
        return fileName;
    }

    public String getTpFileId() {
        return mFileInfo != null ? mFileInfo.tpFileId : "";
    }

    /**
     * A non-empty third-party id takes precedence over the file id.
     */
    public String getTpOrFileId() {
        if (mFileInfo != null) {
            if (!StringUtils2.isEmpty(mFileInfo.tpFileId)) {
                return mFileInfo.tpFileId;
            }
            return mFileInfo.fileId;
        }
        return "";
    }

    public String getOwnerId() {
        // Once a detail is attached, its ownerId is returned even if it is empty. Without a
        // detail, a blank ownerId falls back to userId.
        if (mFileDetail != null)
            return mFileDetail.ownerId;
        if (mFileInfo != null) {
            if (!StringUtils2.isBlank(mFileInfo.ownerId)) {
                return mFileInfo.ownerId;

            } else {
                return mFileInfo.userId;
            }
        }
        return "";
    }

    public String getLappName() {
        return mFileDetail != null ? mFileDetail.lappName : "";
    }

    public String getAppId() {
        return mFileDetail != null ? mFileDetail.appId : "";
    }

    public boolean isBelongKingdeeFile() {
        return !StringUtils2.isEmpty(getFileId());
    }

    public String getMd5() {
        return mFileInfo != null ? mFileInfo.md5 : "";
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public FileDetail getFileDetail() {
        return mFileDetail;
    }

    @Override
    public String toString() {
        return "isread" + mIsRead + " groupid:" + mGroupId + " downloadurl:" + mDownloadUrl + " filetype:" + mFileType;
    }

    public String toJson() {
        return mFileInfo.toJson();
    }

    public String getFileShareUrl() {
        return mFileDetail != null ? mFileDetail.shareURL : "";
    }

    public String getPreviewUrl() {
        return mFileDetail != null ? mFileDetail.previewURL : "";
    }

    /**
     * A null detail detaches any earlier one. A non-empty detail fileId replaces the FileInfo id,
     * which changes getDownloadUrl, getTpOrFileId and isThirdPartFile.
     */
    public void updateFileDetail(FileDetail detail) {
        this.mFileDetail = detail;
        if (detail != null && !StringUtils2.isEmpty(mFileDetail.fileId)) {
            setFileId(mFileDetail.fileId);
        }
    }

    /**
     * True only when both the file id and the third-party id are empty.
     */
    public boolean isThirdPartFile() {
        return StringUtils2.isEmpty(getFileId()) && StringUtils2.isEmpty(getTpFileId());
    }

    public void setTpFileId(String tpId) {
        if (mFileInfo != null)
            mFileInfo.tpFileId = tpId;
    }

    public void setFolderId(String folderId) {
        if (mFileInfo != null)
            mFileInfo.folderId = folderId;
    }

    public void setFolderName(String foldername) {
        if (mFileInfo != null)
            mFileInfo.folderName = foldername;
    }

    public boolean isYunFile() {
        return mYunFile != null;
    }

    public YunFileBean getYunFile() {
        return mYunFile;
    }

    public void setYunFile(YunFileBean yunFile) {
        this.mYunFile = yunFile;
    }

    public boolean isReadOnly() {
        return mFileInfo != null ? mFileInfo.isReadOnly : false;
    }

    /**
     * Only the detail carries this flag, so the result is false until updateFileDetail supplies
     * one.
     */
    public boolean isSecert() {
        return mFileDetail != null ?  mFileDetail.isSecret : false;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    public void setOwnerId(String userId){
        if(mFileInfo!=null)
            mFileInfo.ownerId = userId;
    }

    public void setMd5(String md) {
        if (mFileInfo != null)
            mFileInfo.md5 = md;
    }

    public String getOwnerName() {
        // A blank ownerName falls back to userName; no detail is consulted.
        if (mFileInfo != null) {
            if (!StringUtils2.isBlank(mFileInfo.ownerName)) {
                return mFileInfo.ownerName;

            } else {
                return mFileInfo.userName;
            }
        }
        return "";
    }
}
