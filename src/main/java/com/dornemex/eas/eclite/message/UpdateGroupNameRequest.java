package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 修改会话名称
 */
public class UpdateGroupNameRequest extends Request {

    private String groupId;
    private String groupName;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/updateGroupName.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("groupId", groupId).p("groupName", groupName).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
