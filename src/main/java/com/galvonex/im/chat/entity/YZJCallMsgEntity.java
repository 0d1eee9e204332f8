package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A call record message (msgType 1), shown as a text message with the call's icon.
 */
public class YZJCallMsgEntity extends TextMsgEntity {

    public YZJCallMsgEntity() {
    }

    public YZJCallMsgEntity(RecMessageItem other) {
        super(other);
    }
}
