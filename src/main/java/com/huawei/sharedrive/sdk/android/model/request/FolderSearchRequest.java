package com.huawei.sharedrive.sdk.android.model.request;

public class FolderSearchRequest {
    private String name;
    private String ownerID;
    private String parentFolderID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getParentFolderID() {
        return parentFolderID;
    }

    public void setParentFolderID(String parentFolderID) {
        this.parentFolderID = parentFolderID;
    }
}
