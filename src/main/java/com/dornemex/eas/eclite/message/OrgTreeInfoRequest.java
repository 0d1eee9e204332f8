package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得一个组织的下级组织与成员
 */
public class OrgTreeInfoRequest extends Request {

    private String orgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/orgTreeInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("orgId", orgId).get();
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
