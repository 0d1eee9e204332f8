package com.huawei.sharedrive.sdk.android.modelV2.request;

public class LinkCreateRequestV2 {
    private String access;
    private String linkCode;

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }
}
