package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得自 time 以来待办消息的已读/已办状态
 */
public class TodoStatusListRequest extends Request {

    private String userId;
    public String time;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/todo/statusList");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("userId", userId).p("time", time).get();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
