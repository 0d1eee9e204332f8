/*
 * Provides rows for replies that carry an image. createContentHolder inflates the left or right
 * reply-image layout based on viewType and builds a ReplyImageMsgHolder with the activity and the
 * link listener. bindContent passes each entity with its ConversationData to that holder.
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
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;

public class ReplyImageProvider extends BaseMessageAdapter<ReplyImageMsgEntity, ReplyImageMsgHolder> {
    /**
     * Shared by all the ReplyImageMsgHolder instances this provider creates.
     */
    private MessageLinkActionHelper.MessageLinkListener listener;

    public ReplyImageProvider(Activity activity, MessageLinkActionHelper.MessageLinkListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // A viewType of -1 or lower picks the left layout; for example, -3 gives left and 0 gives
        // right.
        View view = layoutInflater.inflate(viewType <= -1 ? R.layout.message_left_reply_image : R.layout.message_right_reply_image, viewGroup, false);
        return new ReplyImageMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull ReplyImageMsgHolder holder, @NonNull ReplyImageMsgEntity entity, ConversationData data, int position) {
        // ConversationData is forwarded along with the entity; position is not used.
        holder.bindMessage(entity, data);
    }
}
