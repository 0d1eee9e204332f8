package com.aldemex.vvsdk.model;

import lombok.Data;

/**
 * 功能: 会议类
 */
@Data
public class Meeting {
    // 会议号
    private  String zoomMeetingId ;
    // sip会议号
    private  String meetingUid ;
    // 密码
    private  String password ;
    // 会议引擎类型
    private  Integer engine;
    // 开始时间
    private  long  startTime;
}
