/*
 * Bottom sheet, marked deprecated, that starts either a live meeting or a video meeting for the
 * group and person in the GROUP and PERSON arguments.
 */
package com.galvonex.meeting.v2common.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.live.unify.LiveMeetingStarter;
import com.aldemex.metting.videoaudio.impl.VideoMeetingCreator;
import com.galvonex.utils.ClickUtils;

/**
 * 选择发起会议的类型 直播 or 视讯 调试
 */
@Deprecated
public class SelectMeetingTypeDialogFragmentForDebug extends AbsSelectDialogFragment {

    public static final String TAG = SelectMeetingTypeDialogFragmentForDebug.class.getSimpleName();

    @Override
    public void setupContent(BottomSheetDialog dialog) {
        final Group group = (Group) getArguments().getSerializable("GROUP");
        final PersonDetail person = (PersonDetail) getArguments().getSerializable("PERSON");

        setOption1Text(R.string.meeting_live);
        setOption2Text(R.string.meeting_video);

        setOption1Listener(new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Unlike CallMeetingDialogFragment, neither option has a chat-greeting fallback;
                // the group and person go to the starter as read, even when null.
                new LiveMeetingStarter().start(getActivity(), group, person);
                // Closes the sheet after starting, allowing state loss so that a tap arriving
                // after the state is saved does not throw.
                dismissAllowingStateLoss();
            }
        });
        setOption2Listener(new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                new VideoMeetingCreator().startFromGroup(getActivity(), group, person);
                dismissAllowingStateLoss();
            }
        });
    }
}
