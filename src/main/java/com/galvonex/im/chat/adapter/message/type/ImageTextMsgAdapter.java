/*
 * Binds ImageTextMsgEntity messages into BaseMessageAdapter's frame using a single content layout,
 * so which side the row sits on comes only from the frame the base picks by viewType.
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
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

public class ImageTextMsgAdapter extends BaseMessageAdapter<ImageTextMsgEntity, ImageTextMsgHolder> {

    private MessageSendListener imageTextListener;

    /**
     * Sets the inherited activity used by the base and the holder, and keeps the send listener for
     * each ImageTextMsgHolder.
     */
    public ImageTextMsgAdapter(Activity activity, MessageSendListener listener) {
        super();
        this.activity = activity;
        this.imageTextListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // The same layout is used for every viewType, left, middle or right.
        layoutResId = R.layout.message_image_text_item;

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new ImageTextMsgHolder(activity, view, imageTextListener);
    }

    @Override
    protected void bindContent(@NonNull ImageTextMsgHolder imageTextMsgHolder, @NonNull ImageTextMsgEntity imageTextMsgEntity, ConversationData conversationData, int position) {
        // The holder gets the entity and conversationData; position is not used.
        imageTextMsgHolder.bind(imageTextMsgEntity, conversationData);
    }
}
