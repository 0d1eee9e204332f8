package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * The send state of a message row: a spinner while it is sent (status 2 or 3) and, when sending
 * failed (status 5), a resend button that works on the user's own messages.
 */
public class MsgItemViewHolder {

    private final Activity activity;
    private final View loadingView;
    private final View resendView;

    public MsgItemViewHolder(Activity activity, View itemView) {
        this.activity = activity;
        loadingView = itemView.findViewById(R.id.chatting_msg_item_loading);
        resendView = itemView.findViewById(R.id.chatting_msg_item_resend);
    }

    public void bind(final RecMessageItem msg, ConversationData conversationData) {
        boolean sending = msg.status == 2 || msg.status == 3;
        boolean failed = msg.status == 5;
        if (loadingView != null) {
            loadingView.setVisibility(sending ? View.VISIBLE : View.GONE);
        }
        if (resendView != null) {
            resendView.setVisibility(failed ? View.VISIBLE : View.GONE);
            if (failed && Me.get().id.equals(msg.fromUserId) && activity instanceof ChatActivity) {
                resendView.setOnClickListener(v -> ((ChatActivity) activity).reSend(msg));
            } else {
                resendView.setOnClickListener(null);
            }
        }
    }
}
