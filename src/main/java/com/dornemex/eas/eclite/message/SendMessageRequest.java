/*
 * Builds a send-message request. sendMessage must be called first: it stores the item returned by
 * SendMessageItem.buildSendMessageItemParam and picks the public or normal send path.
 * getFormParams then reads the stored item, and its two branches differ only in sending toUserId
 * or publicId. clientMsgId reuses the message's msgId when present and otherwise uses a random
 * UUID.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.util.UUID;

/**
 * send message request
 *
 *
 */
@SuppressWarnings("unused")
public class SendMessageRequest extends BaseRequest {
  private SendMessageItem message;

  @Override public void initialize() {
    setTypeAndPath(1, "ecLite/convers/send.action");
  }

  @Override public NameValue[] getFormParams() {
    // message is null until sendMessage runs, so building the parameters before that throws.
    if (StringUtils2.isEmpty(message.publicId)) {
      NameValue.PairBuilder builder = NameValue.of("content", message.content);
      builder.add("groupId", message.groupId);
      builder.addInt("msgLen", message.msgLen);
      builder.addInt("msgType", message.msgType);
      builder.add("toUserId", message.toUserId);
      builder.add("param", message.param);
      // Reusing msgId means resending the same item sends the same clientMsgId; only a null msgId
      // gets a new one.
      builder.add("clientMsgId", message.msgId == null ? UUID.randomUUID().toString() : message.msgId);
      builder.addBoolean("useMS", true);
      return builder.build();
    } else {
      NameValue.PairBuilder builder = NameValue.of("content", message.content);
      builder.add("groupId", message.groupId);
      builder.addInt("msgLen", message.msgLen);
      builder.addInt("msgType", message.msgType);
      builder.add("publicId", message.publicId);
      builder.add("param", message.param);
      builder.add("clientMsgId", message.msgId == null ? UUID.randomUUID().toString() : message.msgId);
      builder.addBoolean("useMS", true);
      return builder.build();
    }
  }

  public void sendMessage(SendMessageItem message) {
    this.message = SendMessageItem.buildSendMessageItemParam(message);
    // The path is chosen from the publicId of the argument as passed in.
    if (!StringUtils2.isEmpty(message.publicId)) {
      setActionPath("ecLite/convers/public/send.action");
    } else {
      setActionPath("ecLite/convers/send.action");
    }
  }
}
