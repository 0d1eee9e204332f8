package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 邀请尚未开通的人使用
 */
public class InviteRequest extends Request {

    private String userId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/invite.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("userId", userId).get();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
