/*
 * Binds TextMsgEntity messages into BaseMessageAdapter's frame, inflating a left or right text
 * layout by viewType. Each TextMsgHolder receives the activity, a link listener and an app-share
 * listener, and is bound with the conversation data.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.AppShareHandler.AppShareListener;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper.MessageLinkListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;

public class TextMsgAdapter extends BaseMessageAdapter<TextMsgEntity, TextMsgHolder> {

    private MessageLinkListener textListener;
    private AppShareListener actionListener;

    /**
     * Both listeners are shared by every holder this adapter creates; activity must be set before
     * the base builds any holder.
     */
    public TextMsgAdapter(Activity activity, MessageLinkListener listener, AppShareListener actionListener) {
        super();
        this.activity = activity;
        this.textListener = listener;
        this.actionListener = actionListener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // Only viewType -1 selects the left layout; 0, values below -1 and positive values all get
        // the right one, while the frame treats every value at or below -1 as left.
        if (viewType == -1) {
            layoutResId = R.layout.message_left_text_item;
        } else {
            layoutResId = R.layout.message_right_text_item;
        }
        View view = layoutInflater.inflate(layoutResId, viewGroup, false);
        return new TextMsgHolder(activity, view, textListener, actionListener);
    }

    @Override
    protected void bindContent(@NonNull TextMsgHolder holder, @NonNull TextMsgEntity entity, ConversationData conversationData, int position) {
        // The holder gets the entity and conversationData; position is not used.
        holder.bindMessage(entity, conversationData);
    }

}
