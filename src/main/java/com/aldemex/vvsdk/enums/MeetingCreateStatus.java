package com.aldemex.vvsdk.enums;

/**
 * PwdInvalid still means creation is permitted; only the password format was rejected.
 */
public enum MeetingCreateStatus {

    Success, //成功，说明 sdk 可以有权限创建会议。
    PwdInvalid,//密码格式不符合规范，说明 sdk 可以有权限创建会议
    Unlogin,//sdk 尚未登录成功
    Uninit,//sdk 尚未初始化成功
    Failed // 失败

}
