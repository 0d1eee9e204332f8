package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得一个公众号的资料
 */
public class PublicAccountRequest extends Request {

    private final String id;

    public PublicAccountRequest(String id) {
        this.id = id;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/pubacct/publicAccountInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("id", id).get();
    }
}
