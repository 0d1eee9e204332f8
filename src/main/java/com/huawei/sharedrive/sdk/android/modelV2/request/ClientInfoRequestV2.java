package com.huawei.sharedrive.sdk.android.modelV2.request;

public class ClientInfoRequestV2 {
    private String clientType;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
