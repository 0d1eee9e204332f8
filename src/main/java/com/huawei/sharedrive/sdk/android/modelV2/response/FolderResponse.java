package com.huawei.sharedrive.sdk.android.modelV2.response;

public class FolderResponse {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
