/*
 * Adapts a voice group and its creator's details into a meeting list entry with an audio icon and
 * text colour. It hands back an audio join for the entry when asked.
 */
package com.galvonex.meeting.audio.unify;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.bean.XVoiceGroup;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.join.JoinMeeting;
import com.galvonex.meeting.v2common.push.list.AbsMeetingItem;

public class AudioMeetingItem extends AbsMeetingItem {

    public AudioMeetingItem(XVoiceGroup group, PersonDetail detail) {
        // A missing detail, photo URL or name each become an empty string, so none of those
        // arguments is null. group itself must not be null.
        super(group.channelId, group.title, group.userCnt, true, group.duration,
                detail != null && detail.photoUrl != null ? detail.photoUrl : "",
                detail != null && detail.name != null ? detail.name : "");
    }

    @Override
    public int getIcon() {
        return R.mipmap.meeting_room_tip_audio;
    }

    @Override
    public int getTextColor() {
        return R.color.fc13;
    }

    @Override
    public JoinMeeting getJoinMeetingImpl() {
        // A new join object is built on every call and tagged with the banner source type.
        return new AudioJoin(AbsJoinMeetingImpl.FromType.BANNER, getRoomId(), getCreatorName());
    }
}
