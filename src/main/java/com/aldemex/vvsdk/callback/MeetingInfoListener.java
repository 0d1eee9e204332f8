/*
 * Callback that receives meeting details wrapped in a BaseModelJson response object.
 */
package com.aldemex.vvsdk.callback;

import com.aldemex.vvsdk.model.BaseModelJson;
import com.aldemex.vvsdk.model.VVMeetingInfo;

/**
 * 获取会议信息回调接口
 */

public interface MeetingInfoListener
{
    void onMeetingInfo(BaseModelJson<VVMeetingInfo> meetingInfoBaseModelJson);
}
