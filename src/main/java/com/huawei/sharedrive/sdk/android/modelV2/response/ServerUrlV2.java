package com.huawei.sharedrive.sdk.android.modelV2.response;

public class ServerUrlV2 {
    private String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
