package com.huawei.sharedrive.sdk.android.modelV2.request;

public class MyTeamSpaceRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
