package com.galvonex.meeting.live.busi.allonline;

import android.content.Context;

import com.melvenix.client.R;
import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.List;

/**
 * The online members; each row offers removing the member.
 */
public class OnlineAdapter extends AbsMemberAdapter {

    private final Listener listener;

    public OnlineAdapter(Context context, List<MicRequest> onlineMembers, Listener listener) {
        super(context, onlineMembers);
        this.listener = listener;
    }

    @Override
    protected int getActionIcon(int position, MicRequest member) {
        return R.mipmap.meeting_remove;
    }

    @Override
    protected void onActionClick(int position, MicRequest member) {
        if (listener != null) {
            listener.onRemoveClick(position, member);
        }
    }

    public interface Listener {
        void onRemoveClick(int position, MicRequest micRequest);
    }
}
