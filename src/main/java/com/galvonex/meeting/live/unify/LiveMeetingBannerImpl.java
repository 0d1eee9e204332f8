/*
 * Banner for an ongoing single live session, built from a pushed room-info model. The title comes
 * from a string resource, and the body comes from the inherited formatBannerContent using the
 * creator name, uid and the live unit string. The room id and creator name are also stored.
 */
package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.CommonRoomInfoCtoModel;
import com.galvonex.meeting.v2common.push.banner.DefaultMeetingBannerImpl;

public class LiveMeetingBannerImpl extends DefaultMeetingBannerImpl {

    public LiveMeetingBannerImpl(CommonRoomInfoCtoModel infoCtoModel) {
        super(ResourceUtils.getString(R.string.meeting_banner_title_single_live),
                formatBannerContent(infoCtoModel.getCreatorName(), infoCtoModel.getCreatorUid(), R.string.meeting_banner_content_single_live_unit),
                infoCtoModel.getYzjRoomId(),
                infoCtoModel.getCreatorName());
    }

    @Override
    public void open(FragmentActivity activity) {
        // Each open builds a new LiveBannerJoinImpl tagged BANNER for the stored room and joins
        // from the given activity.
        LiveBannerJoinImpl joinImpl = new LiveBannerJoinImpl(AbsJoinMeetingImpl.FromType.BANNER, getRoomId(), getCreatorName());
        joinImpl.join(activity);
    }
}
