package com.aldemex.vvsdk.callback;

import com.aldemex.vvsdk.enums.InitializeEnum;

/**
 * SDK初始化回调
 */
public interface SDKInitializeListener
{
    /**
     * SDK初始化结果回调
     * @param status 初始化状态 {@link InitializeEnum}
     */
    void initializeCallback(InitializeEnum status);
}
