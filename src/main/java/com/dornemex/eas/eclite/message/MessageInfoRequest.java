package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 取得一条消息的内容
 */
public class MessageInfoRequest extends BaseRequest {

    public String groupId;
    public String msgId;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/messageInfo.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("msgId", msgId).build();
    }
}
