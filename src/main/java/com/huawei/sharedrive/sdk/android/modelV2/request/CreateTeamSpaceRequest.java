package com.huawei.sharedrive.sdk.android.modelV2.request;

public class CreateTeamSpaceRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
