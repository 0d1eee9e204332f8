package com.huawei.sharedrive.sdk.android.model.request;

public class ADUserSearchRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
