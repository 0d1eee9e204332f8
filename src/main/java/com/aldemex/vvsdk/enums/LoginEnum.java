package com.aldemex.vvsdk.enums;

/**
 *  登录状态
 * */
public enum LoginEnum {
    /**
     * Uninit is separate from Failed, meaning login was never attempted.
     */
    Failed,//登录失败
    Uninit , //未初始化
    Logining , //正在登录
    Success // 登录成功
}
