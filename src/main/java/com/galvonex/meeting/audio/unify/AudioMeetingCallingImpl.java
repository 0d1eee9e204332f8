/*
 * Supplies the look and the join action for an incoming audio call screen: a white background, a
 * fixed name colour, the audio unit string and a blurred backdrop. Joining goes through an audio
 * join tagged as coming from a call.
 */
package com.galvonex.meeting.audio.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.call.AbsMeetingCallingImpl;

public class AudioMeetingCallingImpl extends AbsMeetingCallingImpl {

    public AudioMeetingCallingImpl(PersonDetail detail, String yzjRoomId) {
        super(detail, yzjRoomId);
    }

    @Override
    public int getBackground() {
        return android.R.color.white;
    }

    @Override
    public int getNameColor() {
        return R.color.meeting_1d1d1d_ys8;
    }

    @Override
    protected int getUnitRes() {
        return R.string.meeting_banner_content_single_audio_unit;
    }

    @Override
    public void join(FragmentActivity activity) {
        // Uses AudioJoin rather than the banner's BannerAudioJoin. The room id and name come from
        // the superclass.
        new AudioJoin(AbsJoinMeetingImpl.FromType.CALLING, getYzjRoomId(), getName()).join(activity);
    }

    @Override
    public boolean showBlur() {
        return true;
    }
}
