package com.galvonex.im.chat.adapter.action;

import android.view.View;

import com.galvonex.im.chat.entity.AVMsgEntity;

/**
 * Routes audio/video message clicks to the long-click menu, as a click on such a message has no
 * other action.
 */
public class AvMsgHandler {
    private ChatMessageHandler chatHandler;

    public AvMsgHandler(ChatMessageHandler chatHolder) {
        chatHandler = chatHolder;
    }

    public interface AvMsgListener {
        void onMessageClick(AVMsgEntity entity, View view);
    }

    public AvMsgListener clickListener = new AvMsgListener() {
        @Override
        public void onMessageClick(AVMsgEntity entity, View view) {
            chatHandler.showLongClickMenu(null, entity, false, false, 0, view);
        }
    };

}
