package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 取得一条合并转发消息中的聊天记录
 */
public class MergeMessageGetRequest extends BaseRequest {

    public String mergeId;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/getMergeMessage.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("mergeId", mergeId).build();
    }
}
