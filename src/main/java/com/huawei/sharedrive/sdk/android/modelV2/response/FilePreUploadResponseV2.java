/*
 * Pre-upload reply for a file. It keeps all inherited file-information fields and adds the file id
 * and the upload URL, two nullable strings set and read through plain accessors.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.io.Serializable;

/**
 * 文件preupload的响应对象 <br>
 */
public class FilePreUploadResponseV2 extends FileInfoResponseV2 implements Serializable {

    private static final long serialVersionUID = -3581901370378154135L;

    private String fileId;

    private String uploadUrl;

    public String getFileId() {
        return fileId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Prints only the two fields declared here; no inherited file-information field appears in the
     * text.
     */
    @Override
    public String toString() {
        return "FilePreUploadResponseV2 [fileId=" + fileId + ", uploadUrl=" + uploadUrl + "]";
    }

}
