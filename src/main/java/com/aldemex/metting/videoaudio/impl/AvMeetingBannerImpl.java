/*
 * Builds a banner from a RoomInfo, picking audio or video strings for the title and content unit;
 * open joins the room through MeetingJoiner.
 */
package com.aldemex.metting.videoaudio.impl;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.RoomNameResolver;
import com.aldemex.metting.videoaudio.model.RoomInfo;

public class AvMeetingBannerImpl extends DefaultMeetingBannerImpl {
    public AvMeetingBannerImpl(RoomInfo roomInfo) {
        // The content shows the resolved room display name unless avCreator is the current user,
        // as decided in formatBannerContent.
        super(AppUtils.getString2(roomInfo.isAudio() ? R.string.meeting_banner_title_single_audio
                        : R.string.meeting_banner_title_single_video), formatBannerContent(RoomNameResolver.getRoomDisplayName(roomInfo),
                roomInfo.avCreator, roomInfo.isAudio() ? R.string.meeting_banner_content_single_audio_unit : R.string.meeting_banner_content_single_video_unit),
                roomInfo.roomId, roomInfo.avCreatorName);
    }

    @Override
    public void open(FragmentActivity activity) {
        new MeetingJoiner(getRoomId()).start(activity);
    }
}
