package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 询问当前用户在企业中的身份（method "isadmin" 问是否为管理员）
 */
public class GetAdminValueRequest extends Request {

    public String method;
    public String eid;
    public String openid;
    public String token;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/newrest/getAdminValue");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("method", method).p("eid", eid).p("openid", openid).p("token", token).get();
    }
}
