package com.aldemex.vvsdk.callback;

/**
 * 主页面初始化，主页面会议入口通知监听回调
 */
public interface InviteListener
{
    /**
     * 会议入口回调，会议记录列表等界面点击会议入口按钮时回调
     *
     * @param token          登录验证
     * @param conferenceCode 会议代码
     */
    void onInviteButtonClick(String token, String conferenceCode);
}
