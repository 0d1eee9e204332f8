package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONArray;

/**
 * 询问各企业中的当前用户自 updateTime 以来是否有变化（新消息、通讯录）
 */
public class UnreadCountRequest extends BaseRequest {

    private JSONArray userId;
    private String updateTime;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/unreadCount.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("userId", userId == null ? null : userId.toString())
                .add("updateTime", updateTime).build();
    }

    public void setUserId(JSONArray userId) {
        this.userId = userId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
