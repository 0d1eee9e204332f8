package com.huawei.sharedrive.sdk.android.model.response;

public class AsyncTaskStateResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
