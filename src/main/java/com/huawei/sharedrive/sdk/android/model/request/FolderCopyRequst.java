package com.huawei.sharedrive.sdk.android.model.request;

public class FolderCopyRequst {
    private String destParent;
    private String name;

    public String getDestParent() {
        return destParent;
    }

    public void setDestParent(String destParent) {
        this.destParent = destParent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
