/*
 * Provides business-card rows. createContentHolder inflates the left or right card layout based on
 * viewType and wraps it in a BusinessCardMsgHolder with the activity and the card listener.
 * bindContent hands only the entity to that holder.
 */
package com.galvonex.im.chat.adapter.message.type.businesscard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.BusinessCardHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

/**
 * 名片消息
 */
public class BusinessCardProvider extends BaseMessageAdapter<BusinessCardMsgEntity, BusinessCardMsgHolder> {

    /**
     * Given to each created holder and set once in the constructor.
     */
    private BusinessCardHandler.BusinessCardListener listener;

    public BusinessCardProvider(Activity activity, BusinessCardHandler.BusinessCardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // Only a viewType of exactly -1 selects the left card layout; every other value selects
        // the right one.
        View view = layoutInflater.inflate(viewType == -1 ? R.layout.message_left_business_card : R.layout.message_right_business_card, viewGroup, false);
        return new BusinessCardMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull BusinessCardMsgHolder holder, @NonNull BusinessCardMsgEntity entity, ConversationData data, int position) {
        // ConversationData and position are ignored, so the card is drawn from the entity alone.
        holder.bindCard(entity);
    }

}
