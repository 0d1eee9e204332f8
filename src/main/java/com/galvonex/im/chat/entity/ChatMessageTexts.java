package com.galvonex.im.chat.entity;

/**
 * Fixed texts that stand as the content of a message with no text of its own.
 */
public class ChatMessageTexts {

    /** The content of an image message (what the message list shows for it). */
    public static final String IMAGE_CONTENT = "[图片]";

    private ChatMessageTexts() {
    }
}
