package com.galvonex.im.chat.adapter.action;

import android.view.View;

import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.AVMsgEntity;
import com.aldemex.metting.videoaudio.model.RoomInfo;

/**
 * Routes audio/video message long clicks to the long-click menu, and redraws the list once a
 * meeting from such a message is joined.
 */
public class AvMsgHandler {
    private ChatMessageHandler chatHandler;

    public AvMsgHandler(ChatMessageHandler chatHolder) {
        chatHandler = chatHolder;
    }

    public interface AvMsgListener {
        void onMessageLongClick(AVMsgEntity entity, View view);

        void onJoinMeeting(RoomInfo roomInfo, ConversationData conversation);
    }

    public AvMsgListener clickListener = new AvMsgListener() {
        @Override
        public void onMessageLongClick(AVMsgEntity entity, View view) {
            chatHandler.showLongClickMenu(null, entity, false, false, 0, view);
        }

        /** The meeting's state shows on its message, so the list is redrawn once it is joined. */
        @Override
        public void onJoinMeeting(RoomInfo roomInfo, ConversationData conversation) {
            if (chatHandler.adapter != null) {
                chatHandler.adapter.refreshView();
            }
        }
    };

}
