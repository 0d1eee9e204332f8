package com.galvonex.meeting.tencent;

/**
 * Told of each message sent to the room group by {@link TencentMessageHelper}.
 */
public interface TencentMsgListener {

    void onMessage(TencentMessageHelper.MsgParamsBean msg);
}
