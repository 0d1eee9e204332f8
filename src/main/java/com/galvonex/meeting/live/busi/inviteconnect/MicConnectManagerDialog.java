/*
 * Dialog for managing mic connections during a live session: it lists the connected, request and
 * over lists from the view model's connect-people LiveData and forwards each row action back to
 * the view model. onCreateDialog inflates the layout, then initView fetches the view model, clears
 * unread connect messages, wires the list with two decorations and an observer, and binds the
 * invite button. The window is then made fullscreen and sized to the screen minus margins.
 * onDismiss uses the same view model, so initView must already have run.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.display.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.meeting.live.busi.ing.home.vm.ConnectPeopleModel;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.widget.DividerDecoration;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.track.EventTracker;
import com.galvonex.utils.ClickUtils;

/**
 * 连麦管理界面
 */
@NBSInstrumented
public class MicConnectManagerDialog extends DialogFragment {

    /**
     * Both views are looked up in initView, and updateListVisibility keeps exactly one of them
     * visible.
     */
    RecyclerView recyclerView;
    LinearLayout emptyView;
    private MicConnectAdapter adapter;
    private View dialogView;
    /**
     * Obtained from LiveViewModelImpl.get for the host activity in initView, and used later by the
     * row listeners, the invite button and onDismiss.
     */
    private ILiveViewModel viewModel;

    /**
     * Width is the screen width minus the horizontal margin on both sides, and height is likewise
     * reduced by the vertical margin. For example, a 1080-pixel-wide screen with a 40-pixel margin
     * gives a 1000-pixel-wide dialog. Display metrics are read anew on each call, so calling it
     * after rotation picks up the new dimensions.
     */
    private void updateDialogSize(Dialog dialog) {
        dialog.getWindow().setLayout(DisplayUtils.getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.meeting_mic_connect_dialog_horizontal_margin) * 2,
                DisplayUtils.getDisplayMetrics().heightPixels - getResources().getDimensionPixelOffset(R.dimen.meeting_mic_connect_dialog_vertical_margin) * 2);
    }

    /**
     * The arguments bundle is empty; the dialog takes all its data from the view model.
     */
    public static MicConnectManagerDialog newInstance() {

        Bundle args = new Bundle();

        MicConnectManagerDialog fragment = new MicConnectManagerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty view when the adapter has no rows and the list otherwise.
     */
    private void updateListVisibility() {
        this.recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        this.emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        this.viewModel = LiveViewModelImpl.get(getActivity());
        // Clearing here, and again in onDismiss, resets the unread connect state both when the
        // manager opens and when it closes.
        this.viewModel.cleanUnReadConnectMsg();

        this.emptyView = this.dialogView.findViewById(R.id.meeting_dialog_mic_manager_empty);
        this.recyclerView = dialogView.findViewById(R.id.meeting_dialog_mic_manager_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row callback logs a tracking event, except ignoreOver, and hands the request to the
        // matching view model method. The rows themselves change only when the observed LiveData
        // emits.
        this.adapter = new MicConnectAdapter(getActivity(), new MicConnectAdapter.MicConnectListener() {
            @Override
            public void agree(MicRequest request) {
                EventTracker.getInstance().track("MeetingLive_AgreeConnect_CnManager");
                viewModel.agreeRequest(request);
            }

            @Override
            public void disconnect(MicRequest request) {
                EventTracker.getInstance().track("MeetingLive_ClaimDisconnect_CnManager");
                viewModel.disconnect(request);
            }

            @Override
            public void ignoreOver(MicRequest request) {
                viewModel.ignoreOver(request);
            }

            @Override
            public void ignoreRequest(MicRequest request) {
                EventTracker.getInstance().track("MeetingLive_IgnoreConnect_CnManager");
                viewModel.ignoreRequest(request);
            }
        });
        // The adapter is cast to all four provider interfaces, so it must implement each of them
        // or this line throws ClassCastException.
        this.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) adapter)
                .marginProvider((HorizontalDividerItemDecoration.MarginProvider) adapter)
                .colorProvider((FlexibleDividerDecoration.ColorProvider) adapter)
                .sizeProvider((FlexibleDividerDecoration.SizeProvider) adapter)
                .build());

        // Second decoration draws text supplied by the adapter, using the given text size and
        // colour on a band with the given height, left padding and background colour.
        this.recyclerView.addItemDecoration(DividerDecoration.DividerDecorationBuilder.from(adapter)
                .setTextSize(getResources().getDimensionPixelOffset(R.dimen.meeting_sp_12_zt6))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.meeting_1d1d1d_ys8))
                .setHeight(getResources().getDimensionPixelOffset(R.dimen.meeting_dp_24))
                .setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.meeting_dp_16))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.meeting_01dbca_ys1_20)).build());
        this.recyclerView.setAdapter(this.adapter);

        // Called before observing so the empty or list state is correct even before the LiveData
        // emits.
        updateListVisibility();
        // Using the fragment as owner ties delivery to its lifecycle and removes the observer when
        // it is destroyed. Each new ConnectPeopleModel replaces all three lists in the adapter and
        // re-checks visibility.
        this.viewModel.getLiveDataInstance().getConnectPeopleLive().observe(this, new Observer<ConnectPeopleModel>() {
            @Override
            public void onChanged(ConnectPeopleModel connectPeople) {
                adapter.setData(connectPeople.getConnectedList(), connectPeople.getRequestList(), connectPeople.getOverList());
                updateListVisibility();
            }
        });

        ClickUtils.bindChildClick(this.dialogView, R.id.meeting_dialog_mic_manager_invite, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Reads the max video count and the connected, inviting and all-people lists from
                // the view model at click time rather than from the adapter, then closes this
                // dialog.
                InviteConnectActivity.start(getActivity(),
                        viewModel.getLiveCtoModel().getMaxVideoCount(),
                        viewModel.getConnectPeople().getConnectedList(),
                        viewModel.getConnectPeople().getInvitingList(),
                        viewModel.getAllPeople().getPersonList());
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogSize(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the fragment's creation is included.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The view must exist before initView, which finds its children. It is inflated without a
        // parent because the dialog becomes its container.
        this.dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_dialog_mic_manager, null);
        dialog.setContentView(this.dialogView);
        initView();
        // The fullscreen flag and size are applied to the dialog's window only after the content
        // and list are set up.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        updateDialogSize(dialog);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the unread state a second time on close, matching the clear done when the dialog
        // opened.
        viewModel.cleanUnReadConnectMsg();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Reports the session stop to the instrumentation, passing whether the fragment is still
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Reports the session start to the instrumentation before the fragment becomes visible.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }
}
