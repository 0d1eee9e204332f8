/*
 * Models one file record from search, with underscore-named fields exposed by getters and setters.
 * transformToSearchInfo builds a SearchInfo of type 6 that holds this bean, a KdFileInfo from
 * transformToKdFileInfo, the uploader as a PersonDetail and a message item whose parameter JSON
 * describes the file. Numeric values such as file_size and upload_time are kept as strings and
 * parsed only during conversion.
 */
package com.galvonex.search.entity;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.DateUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class YunFileBean implements Serializable {

    private String download_url;
    private String file_ext;
    private String file_id;
    private String file_md5;
    private String file_name;
    private String file_size;
    private String folder_id;
    private String folder_name;
    private int only_read = 0;
    private String owner_name;
    private String uid;
    private String upload_time;
    private String url;
    private String username;

    public String getDownload_url() {
        return download_url;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public int getOnly_read() {
        return only_read;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getUid() {
        return uid;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setOnly_read(int only_read) {
        this.only_read = only_read;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds a KdFileInfo owned by the current user; parsing file_size and upload_time throws
     * NumberFormatException on missing or non-numeric text. Returns null when the built info
     * reports itself read-only, so callers must handle null.
     */
    public KdFileInfo transformToKdFileInfo() {
        KdFileInfo info = new KdFileInfo();
        info.setTpFileId(file_id);
        info.setMd5(file_md5);
        info.setFileExt(file_ext);
        info.setFileName(file_name);
        // Any non-zero only_read, e.g. 2, marks the file read-only.
        info.setFileOnlyRead(only_read == 0 ? false : true);
        info.setFileLength(Long.parseLong(file_size));
        info.setOwnerId(Me.get().getUserId());
        // upload_time is scaled by 1000 and stored as text, e.g. "12" becomes "12000".
        info.setUploadDate("" + Long.parseLong(upload_time) * 1000);
        return info.isReadOnly() ? null : info;
    }

    /**
     * Never returns null; kdFile may be null when parsing fails or the file is read-only.
     */
    public SearchInfo transformToSearchInfo() {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.searchType = 6;
        // The bean itself is kept so the raw fields stay reachable from the search entry.
        searchInfo.yunFile = this;
        // A missing or non-numeric upload_time or file_size leaves kdFile null.
        try {
            searchInfo.kdFile = transformToKdFileInfo();
        } catch (NumberFormatException e) {
            searchInfo.kdFile = null;
        }

        // The uploader is represented only by id and name, taken from uid and username.
        PersonDetail detail = new PersonDetail();
        detail.id = uid;
        detail.name = username;
        searchInfo.person = detail;

        RecMessageItem item = new RecMessageItem();
        item.content = file_name;
        // sendTime is set only when upload_time is non-empty and all digits; otherwise it stays
        // unset and no parse is attempted.
        if (!TextUtils.isEmpty(upload_time) && TextUtils.isDigitsOnly(upload_time))
            item.sendTime = DateUtils.formatTime(Long.parseLong(upload_time) * 1000);
        item.msgType = 8;
        item.ftype = 9527;

        // The JSON is serialized into paramJson before parseParam is called on the item;
        // isEncrypted is always false, and uploadDate is added under the same digits-only guard as
        // sendTime.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ext", file_ext);
            obj.put("name", file_name);
            obj.put("size", file_size);
            obj.put("file_id", file_id);
            obj.put("isEncrypted", false);
            obj.put("ftype", 9527);
            if (!TextUtils.isEmpty(upload_time) && TextUtils.isDigitsOnly(upload_time))
                obj.put("uploadDate", DateUtils.formatTime(Long.parseLong(upload_time) * 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.paramJson = NBSJSONObjectInstrumentation.toString(obj);
        item.parseParam();

        searchInfo.message = item;

        return searchInfo;
    }
}
