/*
 * Binds SystemMsgEntity messages into BaseMessageAdapter's frame with a single middle-style
 * content layout for every viewType; SystemMsgHolder receives the activity and system listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.SystemMsgActionHelper.SystemMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.systemMsg.SystemMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;

public class SystemMsgAdapter extends BaseMessageAdapter<SystemMsgEntity, SystemMsgHolder> {

    private SystemMsgListener systemListener;

    /**
     * Relies on the implicit super constructor; activity must be set here before the base creates
     * any holder.
     */
    public SystemMsgAdapter(Activity activity, SystemMsgListener listener) {
        this.activity = activity;
        this.systemListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // This layout is used for every viewType, even when the base picks a left or right frame.
        int layoutResId = R.layout.message_middle_system_item;

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new SystemMsgHolder(activity, view,systemListener);
    }

    @Override
    protected void bindContent(@NonNull SystemMsgHolder systemMsgHolder, @NonNull SystemMsgEntity systemMsgEntity, ConversationData conversationData, int position) {
        // Passes getPosition of the content holder rather than the position argument, which the
        // base computes from the outer holder minus one.
        systemMsgHolder.bindEntity(systemMsgEntity, getPosition(systemMsgHolder), conversationData);
    }
}
