package com.huawei.sharedrive.sdk.android.model.response;

public class AsyncTaskResponse {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
