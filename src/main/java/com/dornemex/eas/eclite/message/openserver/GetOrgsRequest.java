/*
 * Signed request, sent in mode 2, that asks for several organizations at once. It joins the ids
 * from setOrgIds into one comma-separated orgIds field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import java.util.List;

import org.json.JSONObject;

public class GetOrgsRequest extends SignedRequest {
    private List<String> orgIds;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/org/getOrgs");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        StringBuilder s = new StringBuilder();
        // setOrgIds must be called first, since iterating a null list throws. Each id is followed
        // by a comma, so [a, b] gives "a,b,".
        for (String orgId : orgIds) {
            s.append(orgId);
            s.append(",");
        }
        // Drops the trailing comma. For "a,b," the last comma is at index 3 of length 4, so the
        // text becomes "a,b". An empty list gives "", which has no comma and is left as is.
        if (s.lastIndexOf(",") > 0 && s.lastIndexOf(",") == s.length() - 1) {
            s.setLength(s.length() - 1);
        }
        o.put("orgIds", s.toString());
        return o;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }
}
