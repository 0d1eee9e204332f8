/*
 * Carries a file to and from H5 pages as a flat object. construct copies a KdFileInfo,
 * constructFromJson reads an object sent by the page, toJson writes one back, and toKdDocInfo
 * rebuilds a KdFileInfo. Both factories return null for null input. Neither construct nor toJson
 * touches isReadOnly or fileDownloadUrl, so those two only travel from page JSON into toKdDocInfo.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5接口封装的 文件对象 用于外部h5页面显示
 *
 */
public class JSFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 文件 id
     */
    public String fileId;

    /**
     * 文件第三方 id
     */
    public String tpFileId;

    /**
     * 文件MD5值
     */
    public String md5;

    /**
     * 文件名字
     */
    public String fileName;

    /**
     * 文件后缀名
     */
    public String fileExt;

    /**
     * 上传日期 字符串
     */
    public String fileTime;


    /**
     * 文件大小
     */
    public long fileSize;

    public boolean isReadOnly;
    public String fileDownloadUrl;


    /**
     * Values come through KdFileInfo's getters. The name may therefore be URL-decoded and
     * shortened, the extension may come from an attached FileDetail, and the size is the detail
     * length when non-zero.
     */
    public static JSFileInfo construct(KdFileInfo fileInfo) {
        JSFileInfo object = null;
        if (fileInfo != null) {
            object = new JSFileInfo();
            object.fileId = fileInfo.getFileId();
            object.tpFileId = fileInfo.getTpFileId();
            object.md5 = fileInfo.getMd5();
            object.fileName = fileInfo.getFileName();
            object.fileExt = fileInfo.getFileExt();
            object.fileTime = fileInfo.getUploadDate();
            object.fileSize = fileInfo.getFileLength();
        }
        return object;
    }

    public static JSFileInfo constructFromJson(JSONObject jsonObject) {
        JSFileInfo object = null;
        if (jsonObject != null) {
            object = new JSFileInfo();
            // Missing keys give empty strings from optString rather than null, and 0 for fileSize.
            object.fileId = jsonObject.optString("fileId");
            object.tpFileId = jsonObject.optString("tpFileId");
            object.md5 = jsonObject.optString("md5");
            object.fileName = jsonObject.optString("fileName");
            object.fileExt = jsonObject.optString("fileExt");
            object.fileTime = jsonObject.optString("fileTime");
            object.fileSize = jsonObject.optLong("fileSize");
            object.fileDownloadUrl = jsonObject.optString("fileDownloadUrl");
            object.isReadOnly = jsonObject.optBoolean("isReadOnly", false);
        }
        return object;
    }

    public JSFileInfo() {

    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fileId", fileId);
        jsonObject.put("tpFileId", tpFileId);
        jsonObject.put("md5", md5);
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileExt", fileExt);
        jsonObject.put("fileTime", fileTime);
        jsonObject.put("fileSize", fileSize);
        return jsonObject;
    }

    public KdFileInfo toKdDocInfo() {
        KdFileInfo kdDocInfo = new KdFileInfo(fileId, fileName, fileExt, fileSize, fileTime);
        kdDocInfo.setFileOnlyRead(isReadOnly);
        kdDocInfo.setTpFileId(tpFileId);
        kdDocInfo.setMd5(md5);
        // The owner is always the current user's id from UserPrefs and is not taken from the page
        // data.
        kdDocInfo.setOwnerId(UserPrefs.getWbUserId());
        kdDocInfo.setDownloadUrl(fileDownloadUrl);
        return kdDocInfo;
    }

}
