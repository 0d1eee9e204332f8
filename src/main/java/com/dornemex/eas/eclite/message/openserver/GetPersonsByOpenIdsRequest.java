package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 由 openId（逗号分隔或 json 数组）取得人员
 */
public class GetPersonsByOpenIdsRequest extends Request {

    private String openIds;
    private String token;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/newrest/getPersonsByOpenIds");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("openIds", openIds).p("token", token).get();
    }

    public void setOpenIds(String openIds) {
        this.openIds = openIds;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
