package com.galvonex.meeting.video.bean;

/**
 * Description : 视频调用过程的状态。
 */
public enum LiveVideoStatus {
    //请求通话
    STATUS_VIDEO_REQUEST,
    //正在连接
    STATUS_VIDEO_CONNECTING,
    //建立连接
    STATUS_VIDEO_CONNECTED,
    //视频请求被拒绝
    STATUS_VIDEO_REJECT,
    //视频邀请关闭，或者挂断电话
    STATUS_VIDEO_CLOSED;
}
