package com.aldemex.vvsdk.model;

import android.app.Activity;

import com.aldemex.vvsdk.enums.MeetingEngineEnum;

import lombok.Data;

/**
 * 功能: 会议参数
 */
@Data
public class MeetingParam {
    // 上下文
    protected Activity activity;
    // 用户昵称
    protected String nickName;
    // 会议id
    protected  String  ssRoomCode;
    // 视频会议号
    protected String meetingNumber ;
    // 会议引擎
    protected MeetingEngineEnum engine;
    // sip会议号
    protected String ssMeetingId;
    // 是否自动结束
    protected boolean toFinish;
    // 是否关闭语音
    protected boolean no_audio  ;
    // 是否关闭视频
    protected boolean no_video;
    // 是否关闭ui模式
    protected boolean no_driving_mode ;
    // 是否自动加入
    protected boolean isAutoJoin;
    // 密码
    private String password;
    // 是否共享
    private boolean share;
}
