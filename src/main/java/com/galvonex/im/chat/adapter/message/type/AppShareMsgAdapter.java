/*
 * Binds AppShareMsgEntity messages: BaseMessageAdapter supplies the surrounding frame and
 * listeners, while this class inflates a share card for the chosen side and fills it from the
 * entity.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.AppShareHandler.AppShareListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

public class AppShareMsgAdapter extends BaseMessageAdapter<AppShareMsgEntity, AppShareMsgHolder> {

    private AppShareListener shareListener;

    /**
     * Stores the inherited activity, which the base needs before any holder is created, and keeps
     * the listener for every new content holder.
     */
    public AppShareMsgAdapter(Activity activity, AppShareListener listener) {
        super();
        this.activity = activity;
        this.shareListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // viewType -1 and below get the left card; every other value, including 0, gets the right
        // card.
        int layoutResId = viewType <= -1 ? R.layout.message_share_msg_item : R.layout.message_share_msg_right_item;
        View view = layoutInflater.inflate(layoutResId, viewGroup, false);
        return new AppShareMsgHolder(activity, view, shareListener);
    }

    @Override
    protected void bindContent(@NonNull AppShareMsgHolder holder, @NonNull AppShareMsgEntity appShareMsgEntity, ConversationData conversationData, int position) {
        // Only the entity is used; conversationData and position are ignored.
        holder.bindEntity(appShareMsgEntity);
    }

}
