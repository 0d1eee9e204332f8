package com.huawei.sharedrive.sdk.android.modelV2.request;

public class RequestMail {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
