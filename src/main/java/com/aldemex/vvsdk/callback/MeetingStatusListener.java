package com.aldemex.vvsdk.callback;

import com.aldemex.vvsdk.enums.MeetingStatusEnum;

/**
 * 会议状态监听回调
 */
public interface MeetingStatusListener
{
    /**
     * 获取会议状态
     *
     * @param status 会议状态 {@link MeetingStatusEnum}
     */
    void meetingStatusCallback(MeetingStatusEnum status);
}
