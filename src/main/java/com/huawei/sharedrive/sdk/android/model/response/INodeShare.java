package com.huawei.sharedrive.sdk.android.model.response;

public class INodeShare {
    private String sharedUserLoginName;
    private Long ownerId;
    private long sharedUserId;
    private String sharedUserName;

    public String getSharedUserLoginName() {
        return sharedUserLoginName;
    }

    public void setSharedUserLoginName(String sharedUserLoginName) {
        this.sharedUserLoginName = sharedUserLoginName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public long getSharedUserId() {
        return sharedUserId;
    }

    public void setSharedUserId(long sharedUserId) {
        this.sharedUserId = sharedUserId;
    }

    public String getSharedUserName() {
        return sharedUserName;
    }

    public void setSharedUserName(String sharedUserName) {
        this.sharedUserName = sharedUserName;
    }

    private long iNodeId;

    public long getiNodeId() {
        return iNodeId;
    }

    public void setiNodeId(long iNodeId) {
        this.iNodeId = iNodeId;
    }
}
