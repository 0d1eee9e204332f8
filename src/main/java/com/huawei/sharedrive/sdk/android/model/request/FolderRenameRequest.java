package com.huawei.sharedrive.sdk.android.model.request;

public class FolderRenameRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
