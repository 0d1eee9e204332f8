/*
 * Models one entry in the live meeting's message stream as a type plus an optional title and a
 * message text. The constructor is private, so the static factories are the only way to build one,
 * and each fixes the type. System tips and the notice carry only msg, taken from string resources.
 * Text, like and member messages put the name into title and the content into msg.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;

public class LivingMsgBean {

    /**
     * Each factory sets exactly one of these types. LIKE is produced only by createLikeMsg and is
     * filled the same way as TEXT.
     */
    public enum MsgType {
        TEXT,             // 普通的文本消息
        LIKE,
        SYS_MEMBER,     // 会议成员系统消息
        SYS_NOTICE,     // 会议公告系统消息
        SYS_TIP        // 通知
    }

    /**
     * Set only by the constructor and has no setter, so a bean's type never changes. title and msg
     * stay mutable through the public setters.
     */
    private MsgType msgType;
    private String title;
    private String msg;

    private LivingMsgBean(MsgType msgType) {
        this.msgType = msgType;
    }

    public static LivingMsgBean createMasterMsg(String name) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        // The name is substituted into a format resource and the whole sentence goes into msg,
        // leaving title null. Member messages, by contrast, keep the name separate in title.
        String masterName = ResourceUtils.formatString(R.string.meeting_msg_format_master, name);
        bean.setMsg(masterName);
        return bean;
    }

    public static LivingMsgBean createMemberInMsg(String name) {
        return createMemberMsg(name, ResourceUtils.getString(R.string.meeting_msg_member_in));
    }

    /**
     * A member who left: the name goes into title and the fixed leave text into msg, as on joining.
     */
    public static LivingMsgBean createLeft(String name) {
        return createMemberMsg(name, ResourceUtils.getString(R.string.meeting_msg_member_out));
    }

    public static LivingMsgBean createMicOffMsg(String name) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        // Same shape as createMasterMsg: the name is formatted into msg and title stays null.
        String masterName = ResourceUtils.formatString(R.string.meeting_msg_format_off_mic, name);
        bean.setMsg(masterName);
        return bean;
    }

    /**
     * Takes no arguments because the notice text is a fixed resource. This is the only factory
     * producing SYS_NOTICE.
     */
    public static LivingMsgBean createSysNoticeMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_NOTICE);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_sys_notice));
        return bean;
    }

    public static LivingMsgBean createRequestMicMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_request_mic));
        return bean;
    }

    public static LivingMsgBean createOffMicMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_off_mic));
        return bean;
    }

    public static LivingMsgBean createResetMasterMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_reset_master));
        return bean;
    }

    public static LivingMsgBean createOpenScreenMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_open_screen));
        return bean;
    }

    public static LivingMsgBean createCloseScreenMsg() {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getString(R.string.meeting_msg_close_screen));
        return bean;
    }

    /**
     * For example, createTextMsg(name, "hi") yields type TEXT, a title equal to name and msg "hi",
     * with no resource lookup.
     */
    public static LivingMsgBean createTextMsg(String name, String msg) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.TEXT);
        bean.setTitle(name);
        bean.setMsg(msg);
        return bean;
    }

    public static LivingMsgBean createLikeMsg(String name, String msg) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.LIKE);
        bean.setTitle(name);
        bean.setMsg(msg);
        return bean;
    }

    /**
     * Private helper behind both the join and the leave factories, and the only source of
     * SYS_MEMBER.
     */
    private static LivingMsgBean createMemberMsg(String name, String msg) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_MEMBER);
        bean.setTitle(name);
        bean.setMsg(msg);
        return bean;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null title or msg prints as the text null inside the quotes.
        return "LivingMsgBean{"
                + "msgType=" + msgType
                + ", title='" + title + '\''
                + ", msg='" + msg + '\''
                + '}';
    }
}
