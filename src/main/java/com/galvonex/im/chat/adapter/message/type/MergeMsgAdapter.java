/*
 * Binds MergeMsgEntitiy messages into BaseMessageAdapter's frame, inflating a left or right merge
 * layout by viewType and giving each MergeMsgHolder the activity and merge listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MergeMsgHandler.MergeMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgAdapter extends BaseMessageAdapter<MergeMsgEntitiy, MergeMsgHolder> {
    private MergeMsgListener mergeListener;

    /**
     * Sets the inherited activity, which must be in place before the base creates any holder.
     */
    public MergeMsgAdapter(Activity activity, MergeMsgListener listener) {
        super();
        this.activity = activity;
        this.mergeListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // -1 and below pick the left layout, matching the frame; 0 and above pick the right.
        int layoutResId = viewType <= -1 ? R.layout.message_left_merge_item : R.layout.message_right_merge_item;

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new MergeMsgHolder(activity, view, mergeListener);
    }

    @Override
    protected void bindContent(@NonNull MergeMsgHolder mergeMsgHolder, @NonNull MergeMsgEntitiy mergeMsgEntitiy, ConversationData conversationData, int position) {
        // Only the entity is bound; conversationData and position are ignored.
        mergeMsgHolder.bind(mergeMsgEntitiy);
    }
}
