/*
 * Banner base that stores a room id and creator name next to the title and content given to
 * AbsMeetingBannerImpl, with a helper that formats the content line.
 */
package com.aldemex.metting.videoaudio.impl;

import androidx.annotation.StringRes;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;

/**
 * @description 会议横幅的通用实现
 */

public abstract class DefaultMeetingBannerImpl extends AbsMeetingBannerImpl {
    //构造参数
    private String roomId;
    private String creatorName;

    public DefaultMeetingBannerImpl(String title, String content, String roomId, String creatorName) {
        super(title, content);
        this.roomId = roomId;
        this.creatorName = creatorName;
    }

    /**
     *
     * @param roomName  房间名称
     * @param creatorId 发起者Id
     * @param unitResId 单位文字 R.string.meeting_banner_content_single_audio_unit or R.string.meeting_banner_content_single_video_unit
     */
    public static String formatBannerContent(String roomName, String creatorId, @StringRes int unitResId) {
        // For the current user the text uses the "me" string with only the unit; otherwise the
        // room name is inserted before the unit.
        if (Me.get().isCurrentMe(creatorId)) {
            return AppUtils.getFormattedString(R.string.meeting_banner_content_single_me, AppUtils.getString2(unitResId));
        } else {
            return AppUtils.getFormattedString(R.string.meeting_banner_format_content_single, roomName, AppUtils.getString2(unitResId));
        }
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * AvMeetingBannerImpl.open passes this id to MeetingJoiner.
     */
    public String getRoomId() {
        return roomId;
    }
}
