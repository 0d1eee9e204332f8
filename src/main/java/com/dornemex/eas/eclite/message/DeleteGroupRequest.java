package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 删除（退出并移除）一个会话
 */
public class DeleteGroupRequest extends BaseRequest {

    private String groupId;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/deleteGroup.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).build();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
