/*
 * Signed request, sent in mode 2, that removes assigned parents from a person. getJsonBody sends
 * the caller-set personId and assignParentIds as two body fields to the deleteAssignParents path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class DeleteAssignParentsRequest extends SignedRequest {
    public String personId;
    public String assignParentIds;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/deleteAssignParents");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject o = new JSONObject();
        // A null value makes org.json drop the key, so an unset field is omitted rather than sent
        // as null.
        o.put("assignParentIds", assignParentIds);
        o.put("personId", personId);
        return o;
    }
}
