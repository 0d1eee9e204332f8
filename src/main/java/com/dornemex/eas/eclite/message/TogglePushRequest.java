package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 打开/关闭会话的消息提醒（status 1 打开）
 */
public class TogglePushRequest extends Request {

    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/togglePush.action");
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
