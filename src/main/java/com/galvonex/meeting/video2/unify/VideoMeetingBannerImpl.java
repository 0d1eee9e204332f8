/*
 * Turns a pushed CommonRoomInfoCtoModel into a meeting banner and opens it. The constructor
 * resolves the title and content strings once, building the content from creator name, creator uid
 * and a unit string resource, and passes them with the room id and creator name to the base class.
 * open later reads the room id and creator name back to start a join flow tagged BANNER.
 */
package com.galvonex.meeting.video2.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.CommonRoomInfoCtoModel;
import com.galvonex.meeting.v2common.push.banner.DefaultMeetingBannerImpl;

public class VideoMeetingBannerImpl extends DefaultMeetingBannerImpl {
    public VideoMeetingBannerImpl(CommonRoomInfoCtoModel result) {
        // result must be non-null, since four of its getters are called before the base
        // constructor runs.
        super(ResourceUtils.getString(R.string.meeting_banner_title_single_video)
                , formatBannerContent(result.getCreatorName(), result.getCreatorUid(), R.string.meeting_banner_content_single_video_unit)
                , result.getYzjRoomId(), result.getCreatorName());
    }

    @Override
    public void open(FragmentActivity activity) {
        // Builds a fresh join helper on every call, so opening the banner twice starts two
        // separate joins.
        new VideoJoinImpl(AbsJoinMeetingImpl.FromType.BANNER, getRoomId(), getCreatorName()).join(activity);
    }
}
