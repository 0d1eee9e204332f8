package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得一个人的资料（所在部门、联系方式）
 */
public class PersonInfoRequest extends Request {

    private String personId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/personInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("personId", personId).get();
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
