package com.huawei.sharedrive.sdk.android.model.request;

public class FolderCreateRequest {
    private long contentCreatedAt;
    private String name;
    private String parent;

    public long getContentCreatedAt() {
        return contentCreatedAt;
    }

    public void setContentCreatedAt(long contentCreatedAt) {
        this.contentCreatedAt = contentCreatedAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
