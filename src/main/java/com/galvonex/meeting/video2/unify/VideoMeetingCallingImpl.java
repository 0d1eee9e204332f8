/*
 * Adapts the generic incoming-call screen to video: the constructor hands the person detail and
 * room id to the base class, join starts a CALLING-tagged VideoCallingJoinImpl with that room id
 * and name, and the remaining overrides supply fixed display choices: the video unit string, a
 * video background drawable, a white name colour and no blur.
 */
package com.galvonex.meeting.video2.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.call.AbsMeetingCallingImpl;

public class VideoMeetingCallingImpl extends AbsMeetingCallingImpl {

    public VideoMeetingCallingImpl(PersonDetail detail, String yzjRoomId) {
        super(detail, yzjRoomId);
    }

    @Override
    public void join(FragmentActivity activity) {
        // The room id and name come back from the base class, which got them from the constructor
        // arguments.
        new VideoCallingJoinImpl(AbsJoinMeetingImpl.FromType.CALLING, getYzjRoomId(), getName()).join(activity);
    }

    @Override
    protected int getUnitRes() {
        // The same unit string VideoMeetingBannerImpl uses for its banner content.
        return R.string.meeting_banner_content_single_video_unit;
    }

    @Override
    public boolean showBlur() {
        return false;
    }

    @Override
    public int getBackground() {
        return R.drawable.meeting_calling_video_bg;
    }

    @Override
    public int getNameColor() {
        // A platform colour resource id, not a colour value, like the drawable id returned above.
        return android.R.color.white;
    }
}
