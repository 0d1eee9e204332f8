/*
 * Offers audio or video calling from a bottom sheet for the group and person passed in the GROUP
 * and PERSON arguments. Each option starts the matching meeting creator with the host activity, or
 * sends a greeting in the chat case, and then closes the sheet.
 */
package com.galvonex.meeting.v2common.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.aldemex.metting.videoaudio.impl.AudioMeetingCreator;
import com.aldemex.metting.videoaudio.impl.VideoMeetingCreator;
import com.galvonex.utils.ClickUtils;

public class CallMeetingDialogFragment extends AbsSelectDialogFragment {

    public static final String TAG = CallMeetingDialogFragment.class.getSimpleName();

    @Override
    public void setupContent(BottomSheetDialog dialog) {
        // Read inside setupContent, which the base class calls from onCreateDialog, so the
        // arguments must be set before the dialog is shown; either value may be null and is passed
        // on unchanged.
        final Group group = (Group) getArguments().getSerializable("GROUP");
        final PersonDetail person = (PersonDetail) getArguments().getSerializable("PERSON");

        setOption1Text(R.string.meeting_audio);
        setOption2Text(R.string.meeting_video);

        setOption1Listener(new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // With no group and a ChatActivity host, both options send the chat's greeting
                // instead of creating an audio or video meeting.
                if (group == null && getActivity() instanceof ChatActivity) {
                    ((ChatActivity)getActivity()).sendGreeting();
                } else {
                    new AudioMeetingCreator().startFromGroup(getActivity(), group, person);
                }
                // dismissAllowingStateLoss lets the dismissal go through even if the activity
                // state has already been saved.
                dismissAllowingStateLoss();
            }
        });
        setOption2Listener(new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                if (group == null && getActivity() instanceof ChatActivity) {
                    ((ChatActivity)getActivity()).sendGreeting();
                } else {
                    new VideoMeetingCreator().startFromGroup(getActivity(), group, person);
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
