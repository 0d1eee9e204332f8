package com.huawei.sharedrive.sdk.android.model.request;

import android.content.Context;

public class FileSmartUploadRequest {
    private String authorization;
    private Context context;
    private String filePath;
    private String ownerID;
    private String sha1;
    private String uptoFolderID;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getUptoFolderID() {
        return uptoFolderID;
    }

    public void setUptoFolderID(String uptoFolderID) {
        this.uptoFolderID = uptoFolderID;
    }
}
