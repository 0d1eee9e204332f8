package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 收藏/取消收藏会话（status 1 收藏）
 */
public class ToggleCollectRequest extends Request {

    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/toggleFavorite.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("groupId", groupId).p("status", String.valueOf(status)).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
