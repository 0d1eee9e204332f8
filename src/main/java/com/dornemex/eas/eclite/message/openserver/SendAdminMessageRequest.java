package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 给企业管理员发一条待办消息（type "1" 请管理员设置组织架构）
 */
public class SendAdminMessageRequest extends Request {

    private String eid;
    private String type;
    private String userName;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/newrest/sendAdminMessage");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", eid).p("type", type).p("userName", userName).get();
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
