package com.galvonex.imsdk.service;

/**
 * IM远程服务连接状态监听接口
 * 1.标记远程服务是否正常连接
 */

public interface ConnectionStateListener {

    /**
     * 远程服务连接状态
     * 0 表示正常连接
     * 1 表示服务断开连接
     *
     * @param state 状态标记
     */
    void onConnectionState(int state);
}
