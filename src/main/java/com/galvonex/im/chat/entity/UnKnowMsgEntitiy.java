package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of a type this version does not know; it is shown as a tip to upgrade.
 */
public class UnKnowMsgEntitiy extends RecMessageItem {

    public UnKnowMsgEntitiy() {
    }

    public UnKnowMsgEntitiy(RecMessageItem other) {
        this.content = other.content;
        this.direction = other.direction;
        this.fromClientId = other.fromClientId;
        this.fromUserId = other.fromUserId;
        this.msgId = other.msgId;
        this.msgLen = other.msgLen;
        this.msgType = other.msgType;
        this.nickname = other.nickname;
        this.sendTime = other.sendTime;
        this.sourceMsgId = other.sourceMsgId;
        this.status = other.status;
        this.paramJson = other.paramJson;
        this.groupId = other.groupId;
        this.clientMsgId = other.clientMsgId;
    }
}
