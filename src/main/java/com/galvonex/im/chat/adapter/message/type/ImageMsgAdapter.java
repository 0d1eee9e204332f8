/*
 * Binds ImageMsgEntity messages into BaseMessageAdapter's frame, inflating a left or right image
 * layout by viewType and passing the activity and image listener to each ImageMsgHolder.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.ImageMsgHandler.ImageMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;

public class ImageMsgAdapter extends BaseMessageAdapter<ImageMsgEntity, ImageMsgHolder> {
    private ImageMsgListener imageListener;

    /**
     * Sets the inherited activity before any holder is built, since both the base frame and
     * ImageMsgHolder receive it.
     */
    public ImageMsgAdapter(Activity activity, ImageMsgListener listener) {
        super();
        this.activity = activity;
        this.imageListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // -1 and below pick the left layout, matching the frame's side; 0 and above pick the
        // right.
        if (viewType <= -1) {
            layoutResId = R.layout.message_left_image_item;
        } else {
            layoutResId = R.layout.message_right_image_item;
        }

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new ImageMsgHolder(activity, view, imageListener);
    }

    @Override
    protected void bindContent(@NonNull ImageMsgHolder imageMsgHolder, @NonNull ImageMsgEntity imageMsgEntity, ConversationData conversationData, int position) {
        // The holder receives conversationData as well as the entity; position is not used.
        imageMsgHolder.bind(imageMsgEntity, conversationData);
    }
}
