package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 关联企业的会话列表
 */
public class RelationGroupListRequest extends BaseRequest {

    public String networkId;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/relationGroupList.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("networkId", networkId).build();
    }
}
