package com.galvonex.im.chat.view;

import android.text.method.LinkMovementMethod;

/**
 * Moves through and clicks the link spans of a chat message's text.
 */
public class ChatLinkMovementMethod extends LinkMovementMethod {

    private static ChatLinkMovementMethod instance;

    public static ChatLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ChatLinkMovementMethod();
        }
        return instance;
    }
}
