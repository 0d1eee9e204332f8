package com.galvonex.im.chat.entity.voice;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A voice message shown with its recognized text (voice transfer enabled).
 */
public class VoiceMsgWithTextEntity extends VoiceMsgEntity {

    public VoiceMsgWithTextEntity() {
    }

    public VoiceMsgWithTextEntity(RecMessageItem other) {
        super(other);
    }
}
