package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A file message whose file is a video (ftype 3); the size, length and preview come from the file
 * fields.
 */
public class VideoMsgEntity extends FileMsgEntity {

    public VideoMsgEntity() {
    }

    public VideoMsgEntity(RecMessageItem other) {
        super(other);
    }
}
