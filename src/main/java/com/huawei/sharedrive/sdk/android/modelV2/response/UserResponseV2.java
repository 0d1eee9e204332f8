/*
 * User information returned by the server: userId, objectSid and cloudUserId, login name, access
 * and refresh tokens, region and a timeout, each read and written through plain accessors.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

/**
 * <用户返回的信息>. <br>
 */
public class UserResponseV2 {

    private String userId;
    private String objectSid;// 目录服务ID
    private String loginName;
    private String token;
    private String refreshToken;
    private String cloudUserId;
    /**
     * regionId and timeout are primitives, so values that were never set read as 0.
     */
    private int regionId;
    private long timeout;// 有效期

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getObjectSid() {
        return objectSid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getRegionId() {
        return regionId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setCloudUserId(String cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setObjectSid(String objectSid) {
        this.objectSid = objectSid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only userId, objectSid, token, refreshToken and regionId values are printed; loginName,
        // cloudUserId and timeout never appear in the text.
        return "UserResponse [userId=" + userId + ", objectSid=" + objectSid + ", token="
                + token + ", refreshToken=" + refreshToken + ", expiredAt=" + ", regionId="
                + regionId + "]";
    }

}
