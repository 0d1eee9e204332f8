package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 修改当前用户所在的部门（longName 为部门全名）
 */
public class SettingDepartmentRequest extends Request {

    private String openId;
    public String eid;
    public String nonce;
    public String longName;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/user/setDepartment");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("openId", openId).p("eid", eid).p("nonce", nonce).p("longName", longName).get();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
