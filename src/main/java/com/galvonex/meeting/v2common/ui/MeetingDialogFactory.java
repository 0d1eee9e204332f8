package com.galvonex.meeting.v2common.ui;

import com.galvonex.meeting.v2common.home.AbsAVDataInstance;
import com.galvonex.meeting.v2common.home.IAVViewModel;

/**
 * Builds the meeting screen's common dialogs ({@link AbsAVDataInstance.CommonDialogType}): titled
 * with the meeting's name and showing the message the view model posted.
 */
public final class MeetingDialogFactory {

    private MeetingDialogFactory() {
    }

    public static MeetingDialogFragment create(AbsAVDataInstance.CommonDialogType type, String message,
                                               final IAVViewModel viewModel, String meetingName) {
        MeetingDialogFragment.Builder builder = new MeetingDialogFragment.Builder()
                .setTitle(meetingName)
                .setTip(message);
        MeetingDialogFragment.Builder.ButtonClickListener leave = new MeetingDialogFragment.Builder.ButtonClickListener() {
            @Override
            public void onButtonClick(MeetingDialogFragment fragment) {
                viewModel.close();
                viewModel.getBaseDataInstance().getCloseRequired().setValue(true);
            }
        };
        switch (type) {
            case DESTROY:
            case EXIT:
                // Asked on the back key: the right button leaves, the left one stays.
                builder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                        .setOnRightClickListener(leave);
                break;
            case UPGRADE_REMIND:
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                break;
            case INIT_FAIL:
            case ROOM_DISCONNECT:
            case ASKED_EXIT:
            default:
                // The meeting can't go on: the one button leaves, and back can't dismiss.
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setDisableBack(true)
                        .setOnSureClickListener(leave);
                break;
        }
        return builder.create();
    }
}
