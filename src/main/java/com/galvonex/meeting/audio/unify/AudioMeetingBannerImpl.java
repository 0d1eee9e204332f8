/*
 * Builds the notification banner for a single-person audio meeting from a caller's details and a
 * voice group. Tapping it opens the call through a banner-specific join.
 */
package com.galvonex.meeting.audio.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.bean.XVoiceGroup;
import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;
import com.galvonex.meeting.v2common.push.banner.DefaultMeetingBannerImpl;

public class AudioMeetingBannerImpl extends DefaultMeetingBannerImpl {

    public AudioMeetingBannerImpl(PersonDetail detail, XVoiceGroup group) {
        // group must not be null, because its creator and channel id are read directly. A null
        // detail yields an empty name in both the content text and the last argument.
        super(ResourceUtils.getString(R.string.meeting_banner_title_single_audio),
                formatBannerContent(detail != null ? detail.name : "", group.callCreator,
                        R.string.meeting_banner_content_single_audio_unit),
                group.channelId, detail == null ? "" : detail.name);
    }

    @Override
    public void open(FragmentActivity activity) {
        // The room id and creator name passed to the join are read back through the superclass
        // getters.
        new BannerAudioJoin(AbsJoinMeetingImpl.FromType.BANNER, getRoomId(), getCreatorName()).join(activity);
    }
}
