package com.aldemex.vvsdk.callback;

/**
 * 会议中动态增加或减少成员触发通知
 */
public interface MeetingMembersCountListener
{
    /**
     * 成员发生变化
     *
     * @param membersCount 成员人数
     */
    void onMeetingMembersCountChanged(Integer membersCount);
}
