package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** Pieces of chat messages. */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** The message's text (trimmed), or its id when it has no text. */
    public static String getMessageContent(RecMessageItem message) {
        if (message == null) {
            return "";
        }
        if (!TextUtils.isEmpty(message.content)) {
            return message.content.trim();
        }
        return message.msgId == null ? "" : message.msgId;
    }
}
