/*
 * Static getters that read meeting details for display from the ConfMgr singleton and its
 * conference context. The string getters return an empty string when the context or meeting item
 * is missing, and isWebinar returns false in that case.
 */
package com.aldemex.vvsdk.ui;

import androidx.annotation.NonNull;

import com.aldemex.vvsdk.R;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZoomTools{

    public static boolean isWebinar() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // False when there is no conference context, so callers need no null check.
        return confContext != null && confContext.isWebinar();
    }

    public static String getFormattedMeetingNumber() {
        MeetingInfoProtos.MeetingInfoProto meetingInfoProto;
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing context and a missing meeting item both give an empty string, checked in that
        // order.
        if (confContext == null) {
            return "";
        }

        meetingInfoProto = confContext.getMeetingItem();
        if (meetingInfoProto == null) {
            return "";
        }

        return ZmStringUtils.safeString(ZmStringUtils.formatConfNumber(meetingInfoProto.getMeetingNumber()));
    }

    /**
     * 获取会议主持人姓名
     *
     * @return 如果会议主持人姓名为null, 则返回空字符串
     */
    @NonNull
    public static String getMeetingHostName() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        MeetingInfoProtos.MeetingInfoProto meetingInfoProto = confContext.getMeetingItem();
        if (meetingInfoProto == null) {
            return "";
        }

        String hostName = meetingInfoProto.getMeetingHostName();
        // A null host name becomes an empty string, so the @NonNull contract holds.
        return hostName != null ? hostName : "";
    }

    /**
     * 获取会议密码
     *
     * @return 如果会议密码为null，则返回""
     */
    @NonNull
    public static String getMeetingPassword() {
        // When BOUtil.isInBOMeeting is true the password is never returned, even if the context
        // holds one.
        if (BOUtil.isInBOMeeting()) {
            return "";
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        return ZmStringUtils.safeString(confContext.getRawMeetingPassword());
    }

    public static String getMeetingTopic() {
        // The topic from ConfMgr is used when it is not empty. Otherwise a topic is built from a
        // format string and the current user's screen name.
        String meetingTopic = ConfMgr.getInstance().getMeetingTopic();
        if (!ZmStringUtils.isEmptyOrNull(meetingTopic)) {
            return meetingTopic;
        }

        // With no current user the fallback topic cannot be built, so an empty string is returned.
        CmmUser userByUserId = ConfMgr.getInstance().getMyself();
        if (userByUserId == null) {
            return "";
        }

        return ZmStringUtils.safeString(String.format(
                VideoBoxApplication.getNonNullInstance().getString(R.string.zm_mi_meeting_topic_name_105983),
                userByUserId.getScreenName()));
    }

}
