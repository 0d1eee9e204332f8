package com.huawei.sharedrive.sdk.android.model.request;

public class GetChangeMetadataRequest {
    private long modifiedAt;

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
