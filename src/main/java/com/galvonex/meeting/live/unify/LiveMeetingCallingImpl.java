/*
 * Invite-screen behaviour for a live session: it fixes the look (blur on, white background, a dark
 * name colour, the live unit text) and turns acceptance into a join. The person and room id are
 * kept by AbsMeetingCallingImpl and read back through its getters.
 */
package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.call.AbsMeetingCallingImpl;

/**
 * 直播邀请者页面逻辑处理
 */
public class LiveMeetingCallingImpl extends AbsMeetingCallingImpl {
    public LiveMeetingCallingImpl(PersonDetail pd, String yzjRoomId) {
        super(pd, yzjRoomId);
    }

    @Override
    public boolean showBlur() {
        return true;
    }

    @Override
    public int getBackground() {
        return android.R.color.white;
    }

    @Override
    protected int getUnitRes() {
        return R.string.meeting_banner_content_single_live_unit;
    }

    @Override
    public int getNameColor() {
        return R.color.meeting_1d1d1d_ys8;
    }

    @Override
    public void join(FragmentActivity activity) {
        // Joins through a new LiveJoinMeetingImpl tagged CALLING, using the room id and name kept
        // by the parent class.
        LiveJoinMeetingImpl joinMeetingImpl = new LiveJoinMeetingImpl(AbsJoinMeetingImpl.FromType.CALLING, getYzjRoomId(), getName());
        joinMeetingImpl.join(activity);
    }
}
