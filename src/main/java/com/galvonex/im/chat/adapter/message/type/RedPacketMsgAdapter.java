/*
 * Binds RedPacketMsgEntity messages into BaseMessageAdapter's frame with one content layout for
 * every viewType; each RedPacketMsgHolder gets the activity and red packet listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.RedPacketActionHelper.RedPacketListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.RedPacketMsgHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

public class RedPacketMsgAdapter extends BaseMessageAdapter<RedPacketMsgEntity, RedPacketMsgHolder> {
    private RedPacketListener redPacketListener;

    /**
     * Relies on the implicit super constructor; setting activity here is still required before the
     * base creates holders.
     */
    public RedPacketMsgAdapter(Activity activity, RedPacketListener redPacketListener) {
        this.activity = activity;
        this.redPacketListener = redPacketListener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // The same layout is used for every viewType, so only the frame shows the side.
        View view = layoutInflater.inflate(R.layout.message_redpacket_item, viewGroup, false);

        return new RedPacketMsgHolder(activity, view, redPacketListener);
    }

    @Override
    protected void bindContent(@NonNull RedPacketMsgHolder redPacketMsgHolder, @NonNull RedPacketMsgEntity redPacketMsgEntity, ConversationData conversationData, int position) {
        // Only the entity is bound; conversationData and position are ignored.
        redPacketMsgHolder.bind(redPacketMsgEntity);
    }
}
