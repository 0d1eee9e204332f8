/*
 * Draws the selection check box beside a chat message and forwards taps on it to the
 * conversation's shared click listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.MsgTypeUtils;

import java.util.List;

public class SelectCheckHolder {

    private ImageView checkIcon;

    public SelectCheckHolder(View baseView) {
        checkIcon = baseView.findViewById(R.id.chatting_msg_item_check);
    }

    public void bind(final RecMessageItem data, final ConversationData conversationData) {
        // Hidden first on every bind; it shows only when showTime is set and the message type
        // passes the filter below.
        checkIcon.setVisibility(View.GONE);
        if (data == null || conversationData == null) {
            return;
        }

        if (conversationData.showTime) {
            // Types 0, 1 and 9, and any unsupported type, never get a box.
            if (data.msgType != 0 && data.msgType != 9 && MsgTypeUtils.isSupportedMsgType(data.msgType) && data.msgType != 1) {
                checkIcon.setVisibility(View.VISIBLE);

                List<RecMessageItem> messages = conversationData.messages;
                if (messages != null) {
                    // The box is ticked when the message is in conversationData.messages, as
                    // decided by contains and therefore by the item's equals.
                    int icon = messages.contains(data) ? R.drawable.common_select_check:R.drawable.common_select_uncheck;
                    checkIcon.setImageResource(icon);
                }
            }
        }

        // Storing the message as the tag lets the shared listener tell which message the tapped
        // box belongs to.
        checkIcon.setTag(data);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (conversationData != null && conversationData.itemClickListener != null) {
                    conversationData.itemClickListener.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
