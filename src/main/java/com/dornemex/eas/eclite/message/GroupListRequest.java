package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 取得自 lastUpdateTime 以来有变化的会话
 */
public class GroupListRequest extends BaseRequest {

    private String lastUpdateTime;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/groupList.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("lastUpdateTime", lastUpdateTime).addBoolean("useMS", true).build();
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
