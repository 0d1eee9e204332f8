/*
 * Opens the merged chat record screen when a merged-message bubble is tapped. It first tracks
 * merge_chatlog_open, then passes the entity's mergeId and title as intent extras to
 * MergeMsgChatRecordActivity.
 */
package com.galvonex.im.chat.adapter.action;

import android.content.Intent;

import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgHandler {
    private ChatMessageHandler chatHandler;

    public MergeMsgHandler(ChatMessageHandler chatHandler) {
        this.chatHandler = chatHandler;
    }

    public interface MergeMsgListener {
        void onMergeMsgClick(MergeMsgEntitiy entitiy);
    }

    public MergeMsgListener listener = new MergeMsgListener() {
        @Override
        public void onMergeMsgClick(MergeMsgEntitiy entity) {
            SigninEventTracker.trackEvent("merge_chatlog_open");
            Intent intent = new Intent(chatHandler.activity, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId", entity.mergeId);
            intent.putExtra("title", entity.title);
            // Started with plain startActivity, so no result comes back to the chat.
            chatHandler.activity.startActivity(intent);
        }
    };
}
