/*
 * Binds UnKnowMsgEntitiy messages into BaseMessageAdapter's frame, inflating a left or right
 * layout by viewType and giving each UnKnowMsgHolder the activity and a LowVersionListener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.LowVersionTipHelper.LowVersionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;

public class UnKnowMsgAdapter extends BaseMessageAdapter<UnKnowMsgEntitiy, UnKnowMsgHolder> {
    private LowVersionListener unknownListener;

    /**
     * Sets the inherited activity, needed before the base creates any holder, and keeps the
     * listener shared by every holder.
     */
    public UnKnowMsgAdapter(Activity activity, LowVersionListener listener) {
        super();
        this.activity = activity;
        this.unknownListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // -1 and below pick the left layout, matching the frame's side; 0 and above pick the
        // right.
        if (viewType <= -1) {
            layoutResId = R.layout.message_left_unknow_item;
        } else {
            layoutResId = R.layout.message_right_unknow_item;
        }
        View view = layoutInflater.inflate(layoutResId, viewGroup, false);
        return new UnKnowMsgHolder(activity, view, unknownListener);
    }

    @Override
    protected void bindContent(@NonNull UnKnowMsgHolder unKnowMsgHolder, @NonNull UnKnowMsgEntitiy unKnowMsgEntitiy, ConversationData conversationData, int position) {
        // Only the entity is bound through bindItem; conversationData and position are ignored.
        unKnowMsgHolder.bindItem(unKnowMsgEntitiy);
    }

}
