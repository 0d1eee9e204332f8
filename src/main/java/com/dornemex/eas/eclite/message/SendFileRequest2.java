/*
 * Builds the request that sends a file message. initialize chooses the public or normal sendFile
 * path depending on whether the message has a public id. getFormParams sends only the non-empty
 * message fields plus a fresh clientMsgId, msgType, msgLen and useMS. The upload path travels as
 * an "upload" extra header.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.HashMap;
import java.util.UUID;

public class SendFileRequest2 extends BaseRequest {

  private SendMessageItem message;
  private String uploadPath;
  public SendFileRequest2( @NonNull SendMessageItem message,@NonNull String uploadPath) {
    super();
    this.message = message;
    this.uploadPath = uploadPath;
    // The explicit call sets the path once message is stored. The null guard in initialize makes
    // any earlier call return without setting a path.
    initialize();
    setMode(3);
  }

  @Override public void initialize() {
    if (message == null) {
      return;
    }
    if(TextUtils.isEmpty(message.publicId)){
      setTypeAndPath(0, "/ecLite/convers/sendFile.action");
    }else{
      setTypeAndPath(0, "/ecLite/convers/public/sendFile.action");
    }

  }

  @Override public NameValue[] getFormParams() {
    NameValue.PairBuilder builder = new NameValue.PairBuilder();
    if(!TextUtils.isEmpty(message.groupId)){
      builder.add("groupId", message.groupId);
    }
    if(!TextUtils.isEmpty(message.content)){
      builder.add("content", message.content);
    }
    if(!TextUtils.isEmpty(message.toUserId)){
      builder.add("toUserId", message.toUserId);
    }
    if(!TextUtils.isEmpty(message.param)){
      builder.add("param", message.param);
    }
    // A new UUID is generated on every call, so building the parameters twice yields different
    // client ids.
    builder.add("clientMsgId", UUID.randomUUID().toString());
    // The numeric and boolean values are sent as strings, for example useMS as "true".
    builder.add("msgType",String.valueOf(message.msgType))
        .add("msgLen",String.valueOf(message.msgLen))
        .add("useMS",String.valueOf(true));
    if(!TextUtils.isEmpty(message.publicId)){
      builder.add("publicId",message.publicId);
    }
    return builder.build();
  }

  @Override public HashMap<String, String> getExtraHeaders() {
    HashMap<String,String> header = new HashMap<>();
    header.put("upload",uploadPath);
    return header;
  }
}
