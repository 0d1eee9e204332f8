package com.aldemex.vvsdk.callback;

/**
 * <h1>会议邀请自定义动作回调监听</h1>
 */
public interface MeetingInvitationListener
{
    /**
     * 会议邀请回调
     *
     * @param meetingInvitation 会议邀请内容
     */
    void onMeetingInvitation(String meetingInvitation);
}
