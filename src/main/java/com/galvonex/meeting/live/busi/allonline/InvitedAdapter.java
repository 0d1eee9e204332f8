package com.galvonex.meeting.live.busi.allonline;

import android.content.Context;

import com.melvenix.client.R;
import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.List;

/**
 * The invited members; one who has not come online yet can be invited again.
 */
public class InvitedAdapter extends AbsMemberAdapter {

    private final List<MicRequest> onlineMembers;
    private final Listener listener;

    public InvitedAdapter(Context context, List<MicRequest> onlineMembers, List<MicRequest> invitedMembers, Listener listener) {
        super(context, invitedMembers);
        this.onlineMembers = onlineMembers;
        this.listener = listener;
    }

    private boolean isOnline(MicRequest member) {
        if (onlineMembers == null || member.getUserId() == null) {
            return false;
        }
        for (MicRequest online : onlineMembers) {
            if (member.getUserId().equals(online.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getActionIcon(int position, MicRequest member) {
        return isOnline(member) ? 0 : R.mipmap.meeting_invite_call;
    }

    @Override
    protected void onActionClick(int position, MicRequest member) {
        if (listener != null) {
            listener.onInviteAgainClick(member);
        }
    }

    public interface Listener {
        void onInviteAgainClick(MicRequest micRequest);
    }
}
