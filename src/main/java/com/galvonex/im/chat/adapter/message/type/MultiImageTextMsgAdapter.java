/*
 * Binds MultiImageTextMsgEntitiy messages into BaseMessageAdapter's frame with one content layout
 * for every viewType, so placement comes only from the frame; each MultiImageTextHolder gets the
 * activity and send listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageSendHandler.MessageSendListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.MultiImageTextHolder;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;

public class MultiImageTextMsgAdapter extends BaseMessageAdapter<MultiImageTextMsgEntitiy, MultiImageTextHolder> {

    private MessageSendListener multiImageTextListener;

    /**
     * Sets the inherited activity used by the base and the holder, and keeps the
     * MessageSendListener shared by every holder this adapter builds.
     */
    public MultiImageTextMsgAdapter(Activity activity, MessageSendListener listener) {
        super();
        this.activity = activity;
        this.multiImageTextListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // No viewType check here: left, middle and right rows all use this layout.
        layoutResId = R.layout.message_multi_image_text_item;

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new MultiImageTextHolder(activity, view, multiImageTextListener);
    }

    @Override
    protected void bindContent(@NonNull MultiImageTextHolder multiImageTextHolder, @NonNull MultiImageTextMsgEntitiy
            multiImageTextMsgEntitiy, ConversationData conversationData, int position) {
        // The holder gets the entity and conversationData; position is not used.
        multiImageTextHolder.bind(multiImageTextMsgEntitiy, conversationData);
    }
}
