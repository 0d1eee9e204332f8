package com.huawei.sharedrive.sdk.android.modelV2.request;

import java.io.InputStream;

/**
 * What every upload request of FileSmartUploadV3 and V4 carries: the file (a path or a stream), its
 * size and identity, and where it goes.
 */
public class BaseUploadRequest {
    private String authorization;
    private String extenalIdentity;
    private String fileName;
    private String filePath;
    private String ownerID;
    private String parentId;
    private String primaryIdentity;
    private InputStream resouce;
    private long size;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getExtenalIdentity() {
        return extenalIdentity;
    }

    public void setExtenalIdentity(String extenalIdentity) {
        this.extenalIdentity = extenalIdentity;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPrimaryIdentity() {
        return primaryIdentity;
    }

    public void setPrimaryIdentity(String primaryIdentity) {
        this.primaryIdentity = primaryIdentity;
    }

    public InputStream getResouce() {
        return resouce;
    }

    public void setResouce(InputStream resouce) {
        this.resouce = resouce;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
