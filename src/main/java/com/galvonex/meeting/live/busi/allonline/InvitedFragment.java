/*
 * Shows the invited members of a live meeting and keeps the shared invited count in step with the
 * list. Tapping invite again opens a confirm dialog whose right button asks the view model to
 * re-invite. This tab is the one that displays the view model's toast stream. When a member is
 * forbidden from the online tab, the same request is removed here as well and the count is
 * republished.
 */
package com.galvonex.meeting.live.busi.allonline;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.live.busi.ing.bean.LivingMemberHolder;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.ui.MeetingDialogFragment;

public class InvitedFragment extends AllMemberBaseFragment {

    private InvitedAdapter adapter;

    public static InvitedFragment newInstance() {
        Bundle args = new Bundle();
        InvitedFragment fragment = new InvitedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The adapter receives both the online and the invited lists from the shared holder.
        // viewModel is the field provided by the base fragment.
        adapter = new InvitedAdapter(getActivity(), LivingMemberHolder.getInstance().getOnlineMembers(), LivingMemberHolder.getInstance().getInvitedMembers(), new InvitedAdapter.Listener() {
            @Override
            public void onInviteAgainClick(final MicRequest micRequest) {
                new MeetingDialogFragment.Builder().setTitle(ResourceUtils.formatString(R.string.meeting_dialog_format_invite_again, micRequest.getPersonDetail().name))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MeetingDialogFragment fragment) {
                                viewModel.inviteAgain(micRequest);
                            }
                        }).create().show(getChildFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // Seeds the invited count as soon as the adapter exists, so the tab has a number before
        // any forbid event arrives.
        viewModel.getInvitedCountData().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the fragment's lifecycle, so toasts posted while this tab is not at least
        // started are delivered when it becomes active.
        viewModel.getToastData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object s) {
                showToast((String) s);
            }

            public void showToast(@Nullable String str) {
                ToastUtils.showToast(getActivity(), str);
            }
        });
        viewModel.getForbiddenMemberData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The raw Observer hands over an Object, so the cast relies on forbiddenMemberData
                // only ever holding MicRequest values.
                final MicRequest micRequest = (MicRequest) o;
                refreshInvitedCount(micRequest);
            }

            public void refreshInvitedCount(final MicRequest micRequest) {
                // adapter must already be assigned by createAdapter when this runs. The count is
                // republished only when removeItem returns true.
                if (adapter.removeItem(micRequest)) {
                    viewModel.getInvitedCountData().setValue(adapter.getItemCount());
                }
            }
        });
    }
}
