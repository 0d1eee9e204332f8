/*
 * Binds TracelessMsgEntity messages into BaseMessageAdapter's frame, inflating a left or right
 * content layout by viewType and giving each TracelessMsgHolder the activity and a touch listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.TracelessMsgHelper.TracelessTouchListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.TracelessMsgHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgAdapter extends BaseMessageAdapter<TracelessMsgEntity, TracelessMsgHolder> {
    private TracelessTouchListener tracelessListener;


    /**
     * Sets the inherited activity before any holder is built and keeps the touch listener shared
     * by every holder this adapter creates.
     */
    public TracelessMsgAdapter(Activity activity, TracelessTouchListener listener) {
        super();
        this.activity = activity;
        this.tracelessListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // -1 and below pick the left layout, the same rule the base uses for the frame; 0 and
        // above pick the right.
        if (viewType <= -1) {
            layoutResId = R.layout.message_left_traceless_item;
        } else {
            layoutResId = R.layout.message_right_traceless_item;
        }

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new TracelessMsgHolder(activity, view, tracelessListener);
    }

    @Override
    protected void bindContent(@NonNull TracelessMsgHolder tracelessMsgHolder, @NonNull TracelessMsgEntity tracelessMsgEntity, ConversationData conversationData, int position) {
        // Only the entity is bound through bindEntity; conversationData and position are ignored,
        // so the holder sees nothing about the conversation.
        tracelessMsgHolder.bindEntity(tracelessMsgEntity);
    }
}
