package com.huawei.sharedrive.sdk.android.modelV2.response;

public class UploadUrlRefreshResponse {
    private String uploadUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
