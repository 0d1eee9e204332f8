package com.huawei.sharedrive.sdk.android.model.request;

/**
 * Asks for a new token for the multipart upload session at uploadUrl.
 */
public class FileUploadRefreshTokenRequest {

    private String uploadUrl;

    public FileUploadRefreshTokenRequest() {
    }

    public FileUploadRefreshTokenRequest(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
