package com.aldemex.vvsdk.callback;

import com.aldemex.vvsdk.enums.LoginEnum;

/**
 * SDK登录回调
 */
public interface SDKLoginListener
{
    /**
     * SDK登录结果回调
     *
     * @param status 登录状态 {@link LoginEnum}
     */
    void loginCallback(LoginEnum status);
}
