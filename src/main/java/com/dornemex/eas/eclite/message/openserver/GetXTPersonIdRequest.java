package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 由 openId 取得人员 id
 */
public class GetXTPersonIdRequest extends Request {

    public String token;
    public String eid;
    public String openId;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/newrest/getXTPersonId");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("token", token).p("eid", eid).p("openId", openId).get();
    }
}
