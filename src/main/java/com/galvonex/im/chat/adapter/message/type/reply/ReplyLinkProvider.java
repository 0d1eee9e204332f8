/*
 * Provides reply rows for links. createContentHolder inflates the left or right reply app-share
 * layout based on viewType and builds a ReplyLinkMsgHolder with the activity and the link
 * listener. bindContent passes the entity and its ConversationData on to that holder.
 */
package com.galvonex.im.chat.adapter.message.type.reply;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;

public class ReplyLinkProvider extends BaseMessageAdapter<ReplyLinkMsgEntity, ReplyLinkMsgHolder> {
    /**
     * Handed to each ReplyLinkMsgHolder and never reassigned after construction.
     */
    private MessageLinkActionHelper.MessageLinkListener listener;

    public ReplyLinkProvider(Activity activity, MessageLinkActionHelper.MessageLinkListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // These rows reuse the reply app-share layouts; a viewType of -1 or below means left, and
        // anything else means right.
        View view = layoutInflater.inflate(viewType <= -1 ? R.layout.message_left_reply_app_share : R.layout.message_right_reply_app_share, viewGroup, false);
        return new ReplyLinkMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull ReplyLinkMsgHolder holder, @NonNull ReplyLinkMsgEntity entity, ConversationData data, int position) {
        // position is not passed to the holder.
        holder.bindMessage(entity, data);
    }
}
