package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 从多人会话删除成员
 */
public class DelGroupUserRequest extends Request {

    private String groupId;
    private String userId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/delGroupUser.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("groupId", groupId).p("userId", userId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
