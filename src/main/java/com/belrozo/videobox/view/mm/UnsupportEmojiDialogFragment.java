/*
 * Prompts the user to download an emoji pack, tracked by one integer preference: 0 before any
 * showing, 1 after a showing, and -1 once the user downloads or ticks the do-not-show box.
 * showIfNeeded hands an action to the activity's event task manager. That action shows the
 * fragment under its class-name tag unless one is already present or the preference is negative.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.mm.sticker.EmojiManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class UnsupportEmojiDialogFragment extends ZMDialogFragment {
    private CheckBox noMoreCheckBox;

    @Nullable
    public static UnsupportEmojiDialogFragment findDialog(@NonNull ZMActivity activity) {
        // Looks up the fragment by the same class-name tag that show uses.
        return (UnsupportEmojiDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UnsupportEmojiDialogFragment.class.getName());
    }

    public static void showIfNeeded(@Nullable final ZMActivity activity) {
        // A negative value means the user opted out or downloaded, so nothing is queued.
        if (PreferenceUtil.getInt("un_support_emoji_dialog_show_times", 0) < 0) {
            return;
        }

        if (activity != null) {
            EventTaskManager eventTaskManager = activity.getEventTaskManager();
            if (eventTaskManager != null) {
                eventTaskManager.push(UnsupportEmojiDialogFragment.class.getName(), new EventAction() {
                    @Override
                    public final void run(IUIElement listener) {
                        UnsupportEmojiDialogFragment dialog = findDialog(activity);
                        if (dialog == null) {
                            // Checked again when the action runs, since the preference may have
                            // changed after the push. The listener is cast to ZMActivity to reach
                            // its fragment manager.
                            if (PreferenceUtil.getInt("un_support_emoji_dialog_show_times", 0) < 0) {
                                return;
                            }

                            UnsupportEmojiDialogFragment dialogFragment = new UnsupportEmojiDialogFragment();
                            Bundle bundle = new Bundle();
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(((ZMActivity) listener).getSupportFragmentManager(), UnsupportEmojiDialogFragment.class.getName());
                        }

                    }
                });
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(this.getActivity(), R.layout.zm_mm_unsupport_emoji_dialog_view, null);
        int showTimes = PreferenceUtil.getInt("un_support_emoji_dialog_show_times", 0);
        this.noMoreCheckBox = (CheckBox) view.findViewById(R.id.chkNoMoreShow);
        // The first showing hides the do-not-show checkbox; from the second showing on, it is
        // offered.
        if (showTimes == 0) {
            this.noMoreCheckBox.setVisibility(View.GONE);
        }

        // Written before the dialog appears, so any later showing reads 1.
        PreferenceUtil.putInt("un_support_emoji_dialog_show_times", 1);
        return (new ZMAlertDialog.Builder(this.requireActivity()))
                .setView(view)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_download, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Choosing download stops further prompts before the pack download starts.
                        PreferenceUtil.putInt("un_support_emoji_dialog_show_times", -1);
                        EmojiManager.getInstance().downloadPack();
                    }
                }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A ticked checkbox opts out when the dialog closes, whichever button or gesture closed
        // it.
        if (this.noMoreCheckBox != null && this.noMoreCheckBox.isChecked()) {
            PreferenceUtil.putInt("un_support_emoji_dialog_show_times", -1);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
