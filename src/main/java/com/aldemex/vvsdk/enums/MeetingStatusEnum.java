package com.aldemex.vvsdk.enums;

/**
 *  视频会议状态
 * */
public enum MeetingStatusEnum {
    /**
     * Join failures have their own states instead of falling into Failed.
     */
    Failed,//失败
    Connecting,//正在连接
    InMeeting,//在会议中
    Ended,//结束
    Uninit,//未初始化
    Unlogin,//未登录
    JoinMeetingNotExist,//要加入的会议不存在
    JoinMeetingDidEnd;//要加入的会议已经结束
}
