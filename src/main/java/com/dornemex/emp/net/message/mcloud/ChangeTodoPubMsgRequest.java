package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 改变公众号待办消息的已读/已办状态；readStatus/todoStatus 为 null 时不改变，true 发送 1
 */
public class ChangeTodoPubMsgRequest extends Request {

    public Boolean readStatus;
    public Boolean todoStatus;
    public String userId;
    public String sourceMsgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/todo/changePubMsgStatus");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("readStatus", flag(readStatus)).p("todoStatus", flag(todoStatus))
                .p("userId", userId).p("sourceMsgId", sourceMsgId).get();
    }

    private static String flag(Boolean value) {
        return value == null ? null : (value ? "1" : "0");
    }
}
