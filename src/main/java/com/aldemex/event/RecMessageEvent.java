/*
 * Event wrapping one RecMessageItem, fixed at construction and exposed only through its getter.
 */
package com.aldemex.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class RecMessageEvent {
    private RecMessageItem messageItem;

    public RecMessageEvent(RecMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public RecMessageItem getMessageItem() {
        return messageItem;
    }
}
