/*
 * Binds AVMsgEntity messages into the shared frame from BaseMessageAdapter, choosing a left or
 * right content layout and giving each AvMsgHolder the listener and viewType.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.AvMsgHandler.AvMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.AvMsgHolder;
import com.galvonex.im.chat.entity.AVMsgEntity;

public class AvMsgAdapter extends BaseMessageAdapter<AVMsgEntity, AvMsgHolder> {
    private AvMsgListener avListener;

    /**
     * Sets the inherited activity the base passes to frame and content holders; the listener is
     * shared by every holder this adapter creates.
     */
    public AvMsgAdapter(Activity activity, AvMsgListener avListener) {
        super();
        this.activity = activity;
        this.avListener = avListener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // Only viewType -1 selects the left layout; 0, values below -1 and positive values all get
        // the right one, while the frame treats every value at or below -1 as left.
        if (viewType == -1) {
            layoutResId = R.layout.message_left_av_item;
        } else {
            layoutResId = R.layout.message_right_av_item;
        }
        View view = layoutInflater.inflate(layoutResId, viewGroup, false);
        return new AvMsgHolder(activity, view, avListener, viewType);
    }

    @Override
    protected void bindContent(@NonNull AvMsgHolder avMsgHolder, @NonNull AVMsgEntity avMsgEntity, ConversationData conversationData, int position) {
        // The holder gets the entity and conversationData; position is not used.
        avMsgHolder.bind(avMsgEntity, conversationData);
    }
}
