/*
 * Opens the image preview for a tapped image message by passing its msgId to
 * ChatActivity.openImagePreview. When the hosting activity is not a ChatActivity, the tap does
 * nothing.
 */
package com.galvonex.im.chat.adapter.action;

import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

public class ImageMsgHandler {
    private ChatMessageHandler chatHandler;

    public ImageMsgHandler(ChatMessageHandler chatHandler) {
        this.chatHandler = chatHandler;
    }

    public interface ImageMsgListener {
        void onImageClick(ImageMsgEntity entity);
    }

    public ImageMsgListener listener = new ImageMsgListener() {
        @Override
        public void onImageClick(ImageMsgEntity entity) {
            if (chatHandler.activity instanceof ChatActivity) {
                ChatActivity chatActivity = (ChatActivity) chatHandler.activity;
                chatActivity.openImagePreview(entity.msgId);
            }

        }
    };
}
