/*
 * Owns the MessageSendListener for a chat; listener is a MessageActionListener built with this
 * object. That field is set during construction, before chatHandler is assigned, which works
 * because MessageActionListener reads chatHandler only when a call arrives.
 */
package com.galvonex.im.chat.adapter.action;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

public class MessageSendHandler {
    ChatMessageHandler chatHandler;


    public MessageSendHandler(ChatMessageHandler chatHolder) {
        chatHandler = chatHolder;
    }

    public interface MessageSendListener {
        void onSendMessage(SendMessageItem msg);

        void onSendContent(String href, String appname, String id, RecMessageItem msg);

        void onSendArticle(String href, String id, RecMessageItem rec, int idx);

    }

    public MessageSendListener listener = new MessageActionListener(this);


}
