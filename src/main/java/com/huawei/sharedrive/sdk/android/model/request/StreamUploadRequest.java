package com.huawei.sharedrive.sdk.android.model.request;

import android.content.Context;
import java.io.FileInputStream;


public class StreamUploadRequest {
    private String authorization;
    private Context context;
    private String fileName;
    private String ownerID;
    private String parentId;
    private FileInputStream resouce;
    private String sha1;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public FileInputStream getResouce() {
        return resouce;
    }

    public void setResouce(FileInputStream resouce) {
        this.resouce = resouce;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
