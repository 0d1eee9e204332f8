/*
 * Provides call-message rows for the chat list. createContentHolder inflates the left or right
 * text-item layout based on viewType and wraps it in a YZJCallMsgHolder that gets the activity and
 * the link listener. bindContent then hands each entity and its ConversationData to that holder.
 */
package com.galvonex.im.chat.adapter.message.type;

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
import com.galvonex.im.chat.adapter.viewholder.YZJCallMsgHolder;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;

public class CallMsgProvider extends BaseMessageAdapter<YZJCallMsgEntity, YZJCallMsgHolder> {
    /**
     * Passed unchanged to every holder this provider creates; it is set only in the constructor.
     */
    private MessageLinkActionHelper.MessageLinkListener listener;


    public CallMsgProvider(Activity activity, MessageLinkActionHelper.MessageLinkListener listener) {
        // activity is not declared in this class, so it is an inherited field, stored here so
        // createContentHolder can pass it on.
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // Only a viewType of exactly -1 picks the left layout; any other value, including -2, gets
        // the right one.
        View view = layoutInflater.inflate(viewType == -1 ? R.layout.message_left_text_item : R.layout.message_right_text_item, viewGroup, false);
        return new YZJCallMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull YZJCallMsgHolder holder, @NonNull YZJCallMsgEntity entity, ConversationData data, int position) {
        holder.bindMessage(entity, data);
    }
}
