package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 把会话中的消息全部标为已读
 */
public class GroupMarkAllAsReadRequest extends Request {

    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/markAllRead.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("groupId", groupId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
