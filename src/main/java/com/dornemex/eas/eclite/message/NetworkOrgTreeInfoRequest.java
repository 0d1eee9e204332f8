/*
 * Asks the server for one organisation node by id, sending only orgId as a parameter to the
 * network org-tree action with request type 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class NetworkOrgTreeInfoRequest extends Request {
    private String orgId;

    @Override
    public Pair[] getParams() {
        return new Pair[]{p("orgId", orgId)};
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/networkOrgTreeInfo.action");
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
