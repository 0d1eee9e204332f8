package com.aldemex.vvsdk.enums;

/**
 *  视频会议操作命令
 *  主要是在会议中调用 Leave 函数时候传入
 * */
public enum VVMeetingLeaveCmd {
    /**
     * Leave exits alone, while End closes the meeting for everyone.
     */
    Leave, // 离开会议
    End  // 结束会议
}
