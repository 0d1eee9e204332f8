/*
 * Shows the online members of a live meeting and keeps the shared online count current. The remove
 * action opens a confirm dialog with a tip, and confirming calls forbidMember on the shared view
 * model. The resulting forbidden-member event comes back through LiveData and drops the row here.
 */
package com.galvonex.meeting.live.busi.allonline;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.live.busi.ing.bean.LivingMemberHolder;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.ui.MeetingDialogFragment;

public class OnlineFragment extends AllMemberBaseFragment {

    OnlineAdapter adapter;

    public static OnlineFragment newInstance() {
        Bundle args = new Bundle();
        OnlineFragment fragment = new OnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Only the online list is passed, unlike the invited tab's adapter, which takes both
        // lists.
        adapter = new OnlineAdapter(getActivity(), LivingMemberHolder.getInstance().getOnlineMembers(), new OnlineAdapter.Listener() {
            @Override
            public void onRemoveClick(int position, final MicRequest micRequest) {
                new MeetingDialogFragment.Builder().setTitle(ResourceUtils.formatString(R.string.meeting_dialog_format_remove, micRequest.getPersonDetail().name)).setTip(R.string.meeting_dialog_remove_tip)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MeetingDialogFragment fragment) {
                                viewModel.forbidMember(micRequest);
                            }
                        }).create().show(getChildFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // Sets the starting online count once the adapter is built, before any forbid event.
        viewModel.getOnlineCountData().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same forbidden event also reaches the invited tab. Each tab removes the request from
        // its own adapter and updates only its own count, only when removeItem returns true.
        viewModel.getForbiddenMemberData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                final MicRequest micRequest = (MicRequest) o;
                refreshOnlineCount(micRequest);
            }

            public void refreshOnlineCount(@Nullable final MicRequest micRequest) {
                if (adapter.removeItem(micRequest)) {
                    viewModel.getOnlineCountData().setValue(adapter.getItemCount());
                }
            }
        });
    }
}
