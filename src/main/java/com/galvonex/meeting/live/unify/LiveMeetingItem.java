/*
 * Meeting-list entry for a live room: it maps a pushed room-info model onto AbsMeetingItem's
 * fields and supplies the live icon, text colour and join handler.
 */
package com.galvonex.meeting.live.unify;

import com.melvenix.client.R;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.join.JoinMeeting;
import com.galvonex.meeting.v2common.push.CommonRoomInfoCtoModel;
import com.galvonex.meeting.v2common.push.list.AbsMeetingItem;

public class LiveMeetingItem extends AbsMeetingItem {

    public LiveMeetingItem(CommonRoomInfoCtoModel infoCtoModel) {
        // The status is reduced to a flag: 0 gives false and any other value gives true.
        super(infoCtoModel.getYzjRoomId(),
                infoCtoModel.getTitle(),
                infoCtoModel.getUserCnt(),
                infoCtoModel.getStatus() != 0,
                infoCtoModel.getDuration(),
                infoCtoModel.getCreatorAvatar(),
                infoCtoModel.getCreatorName());
    }

    @Override
    public int getIcon() {
        return R.mipmap.meeting_room_tip_live;
    }

    @Override
    public JoinMeeting getJoinMeetingImpl() {
        // Returns a new LiveJoinMeetingImpl tagged LIST on each call without starting it; the
        // caller must invoke join.
        return new LiveJoinMeetingImpl(AbsJoinMeetingImpl.FromType.LIST, getRoomId(), getCreatorName());
    }

    @Override
    public int getTextColor() {
        return R.color.fc14;
    }
}
