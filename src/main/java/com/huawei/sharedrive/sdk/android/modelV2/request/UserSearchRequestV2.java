package com.huawei.sharedrive.sdk.android.modelV2.request;

public class UserSearchRequestV2 {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
