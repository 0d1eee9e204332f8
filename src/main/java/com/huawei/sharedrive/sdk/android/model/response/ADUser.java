package com.huawei.sharedrive.sdk.android.model.response;

public class ADUser {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
