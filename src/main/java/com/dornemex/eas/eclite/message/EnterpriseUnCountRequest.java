package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONArray;

/**
 * 询问各企业中的当前用户自 updateTime 以来的变化，及通讯录、参数、公众号的更新时间
 */
public class EnterpriseUnCountRequest extends BaseRequest {

    private JSONArray userId;
    private String updateTime;
    public String pubAcctUpdateTime;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/needUpdate.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("userId", userId == null ? null : userId.toString())
                .add("updateTime", updateTime)
                .add("pubAcctUpdateTime", pubAcctUpdateTime).build();
    }

    public void setUserId(JSONArray userId) {
        this.userId = userId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
