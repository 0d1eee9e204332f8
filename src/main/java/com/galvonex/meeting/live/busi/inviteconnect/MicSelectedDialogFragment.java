/*
 * Bottom sheet shown for one connected person, offering to make them master, disconnect them, or
 * cancel. newInstance stores the person's identifier and source type as arguments. onCreateDialog
 * inflates the layout, and initButtons then reads those arguments, hides disconnect for the
 * creator and binds each action to the view model, dismissing after any tap. The sheet is expanded
 * in onStart, and its container is made transparent in setupDialog.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.meeting.live.busi.ing.bean.ConnectPersonBean;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.v2common.track.EventTracker;
import com.galvonex.utils.ClickUtils;

public class MicSelectedDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = MicSelectedDialogFragment.class.getSimpleName();
    private View dialogView;
    /**
     * Behaviour of the sheet's container, fetched in onCreateDialog and used in onStart to expand
     * the sheet.
     */
    private BottomSheetBehavior mBehavior;
    private ILiveViewModel viewModel;

    private void initButtons(View dialogView) {
        this.viewModel = LiveViewModelImpl.get(getActivity());
        // These keys match those written in newInstance; if SRC_TYPE is missing, getInt yields 0.
        final String identifier = getArguments().getString("IDENTIFIER");
        final int srcType = getArguments().getInt("SRC_TYPE");
        final TextView disconnectView = dialogView.findViewById(R.id.meeting_dialog_mic_disconnect);
        // The creator cannot be disconnected from this sheet, so that option is removed, while
        // switching master stays available.
        if (this.viewModel.isCreator(identifier)) {
            disconnectView.setVisibility(View.GONE);
        }

        ClickUtils.bindChildClick(dialogView, R.id.meeting_dialog_mic_switch, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                EventTracker.getInstance().track("MeetingLive_SwitchMaster");
                viewModel.updateMaster(identifier, srcType);
                dismiss();
            }
        });

        ClickUtils.bindClick(disconnectView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                EventTracker.getInstance().track("MeetingLive_ClaimDisconnect_Widget");
                viewModel.disconnect(identifier, srcType);
                dismiss();
            }
        });

        ClickUtils.bindChildClick(dialogView, R.id.meeting_dialog_mic_cancel, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    /**
     * Only the bean's identifier and source type travel in the arguments, so they survive the
     * fragment being recreated.
     */
    public static MicSelectedDialogFragment newInstance(ConnectPersonBean bean) {

        Bundle args = new Bundle();
        args.putString("IDENTIFIER", bean.getIdentifier());
        args.putInt("SRC_TYPE", bean.getSrcType());

        MicSelectedDialogFragment fragment = new MicSelectedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        this.dialogView = View.inflate(getContext(), R.layout.meeting_dialog_mic, null);
        dialog.setContentView(this.dialogView);
        // The buttons are bound after setContentView. The parent passed to
        // BottomSheetBehavior.from is the container the dialog wraps the content in, and it exists
        // only after setContentView.
        initButtons(this.dialogView);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBehavior = BottomSheetBehavior.from((View) this.dialogView.getParent());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open rather than at its peek height; mBehavior is already set
        // because onCreateDialog runs before onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        ((View) this.dialogView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }
}
