package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 清空会话的聊天记录
 */
public class DelGroupRecordRequest extends Request {

    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/delGroupRecord.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("groupId", groupId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
