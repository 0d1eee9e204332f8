package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * An image-text message with several articles (layout model 3), shown as one card with a list.
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {

    public MultiImageTextMsgEntitiy() {
    }

    /** Takes over the articles already parsed by the image-text entity. */
    public MultiImageTextMsgEntitiy(RecMessageItem other) {
        super(other);
        if (other instanceof ImageTextMsgEntity) {
            ImageTextMsgEntity parsed = (ImageTextMsgEntity) other;
            this.model = parsed.model;
            this.todoNotify = parsed.todoNotify;
            this.openAd = parsed.openAd;
            this.attaches = parsed.attaches;
        }
    }
}
