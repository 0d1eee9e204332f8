package com.aldemex.vvsdk.model;

import lombok.Data;

/**
 * 功能:加入会议需要用到的参数
 * 说明: 继承自会议的MeetingParam
 */
@Data
public class JoinMeetingParam extends MeetingParam {
}
