package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 收藏/取消收藏会话
 */
public class ToggleGroupFavoriteRequest extends BaseRequest {

    private String groupId;
    private int status;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/toggleFavorite.action");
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
