/*
 * Turns a send-event scheme link into an outgoing message. It acts only on a non-empty URL whose
 * scheme equals SchemeRouter.SEND_EVENT_HOST, and only while the chat handler and its conversation
 * exist. It reads the event key and data from the URL's query and sends a type 9 message with
 * empty content through the MessageActionListener it was built with.
 */
package com.galvonex.im.chat.adapter.action;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.SendMessageItem;

class EventCallback implements SchemeRouter.SchemeCallback {
    final MessageActionListener actionListener;

    EventCallback(MessageActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onScheme(String originalUrl, String scheme, String queryPart) {
        if (TextUtils.isEmpty(originalUrl)) {
            return;
        }

        if (!TextUtils.equals(SchemeRouter.SEND_EVENT_HOST, scheme)) {
            return;
        }

        if (actionListener.handler.chatHandler == null) {
            return;
        }

        if (actionListener.handler.chatHandler.conversation == null) {
            return;
        }

        Uri uri = android.net.Uri.parse(originalUrl);
        String eventKey = uri.getQueryParameter(SchemeRouter.KEY_PARAM);
        String eventData = uri.getQueryParameter(SchemeRouter.DATA_KEY);
        SendMessageItem msg = new SendMessageItem();
        msg.groupId = actionListener.handler.chatHandler.conversation.groupId;
        msg.toUserId = actionListener.handler.chatHandler.conversation.chatId;
        msg.msgType = 9;
        msg.content = "";
        // Backslashes and single quotes in eventKey and eventData are escaped so the values stay
        // within their fields of the param text.
        msg.param = String.format("{'eventKey':'%s','eventData':'%s'}",
                escapeValue(eventKey), escapeValue(eventData));
        actionListener.onSendMessage(msg);
    }

    /**
     * Doubles each backslash and puts a backslash before each single quote, so it's becomes it\'s.
     * Backslashes are replaced first so that the ones added for quotes are not doubled again. Null
     * passes through unchanged, and String.format then prints it as null.
     */
    private static String escapeValue(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
