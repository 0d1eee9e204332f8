package com.huawei.sharedrive.sdk.android.modelV2.request;

public class ThridAuthCITRIXRequest {
    private String data;
    private String token;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
