package com.huawei.sharedrive.sdk.android.modelV2.response;

public class UserInfoV2 {
    private Long cloudUserId;
    private String email;
    private String loginName;

    public Long getCloudUserId() {
        return cloudUserId;
    }

    public void setCloudUserId(Long cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
