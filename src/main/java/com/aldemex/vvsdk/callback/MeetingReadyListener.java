package com.aldemex.vvsdk.callback;

import com.aldemex.vvsdk.model.VVMeetingInfo;

/**
 * <h1>获取到了会议详细信息，准备好了开始会议或进入会议</h1>
 */
public interface MeetingReadyListener
{
    /**
     * 准备开始或进入会议回调
     *
     * @param vvMeetingInfo 会议信息
     */
    void onMeetingReady(VVMeetingInfo vvMeetingInfo);
}
