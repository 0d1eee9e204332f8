package com.galvonex.meeting.video.dialog;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.callback.SwitchCallback;
import com.melvenix.client.R;
import com.galvonex.meeting.v2common.ui.MeetingDialogFragment;

/**
 * Asks, when a meeting is started with 50 people or more, whether to hold it as a live meeting
 * instead; the answer goes to the callback (true: switch to live).
 */
public final class SwitchLiveDialog {

    private SwitchLiveDialog() {
    }

    public static void show(FragmentActivity activity, final SwitchCallback callback) {
        new MeetingDialogFragment.Builder()
                .setTip(R.string.meeting_dialog_switch_live_tip)
                .setLeft(R.string.meeting_dialog_switch_live_keep)
                .setRight(R.string.meeting_dialog_switch_live_switch)
                .setDisableBack(true)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MeetingDialogFragment fragment) {
                        callback.onResult(false);
                    }
                })
                .setOnRightClickListener(new MeetingDialogFragment.Builder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MeetingDialogFragment fragment) {
                        callback.onResult(true);
                    }
                })
                .create()
                .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }
}
