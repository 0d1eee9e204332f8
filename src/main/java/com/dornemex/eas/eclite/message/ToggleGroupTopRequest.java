package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 会话置顶（status 1）或取消置顶（status 0）
 */
public class ToggleGroupTopRequest extends BaseRequest {

    private String groupId;
    private int status;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/toggleGroupTop.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("status", String.valueOf(status)).build();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
