package com.huawei.sharedrive.sdk.android.modelV2.request;

public class ShareRequestV2 {
    private SharedUserV2 sharedUser;

    public SharedUserV2 getSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(SharedUserV2 sharedUser) {
        this.sharedUser = sharedUser;
    }
}
