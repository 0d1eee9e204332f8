package com.huawei.sharedrive.sdk.android.model.request;

public class CopyFileRequest {
    private String destParent;

    public String getDestParent() {
        return destParent;
    }

    public void setDestParent(String destParent) {
        this.destParent = destParent;
    }
}
