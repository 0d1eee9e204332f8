/*
 * Reply to a token refresh: the new access token, the refresh token for the next refresh and a
 * timeout, each nullable with plain accessors.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

/**
 * RefreshToken的响应对象
 */
public class RefreshToken {

    private String refreshToken;
    private String token;
    /**
     * Boxed Integer, so it stays null until set; no unit is fixed here.
     */
    private Integer timeout;

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
