package com.huawei.sharedrive.sdk.android.modelV2.response;

public class URLResponseV2 {
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
