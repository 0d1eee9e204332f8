/*
 * Builds a SignedRequest in mode 2 for openaccess/newrest/saveSubUsersDefaultParents from a
 * default parent id, a ptype and a person id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SaveSubUsersDefaultParentsReq extends SignedRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/saveSubUsersDefaultParents");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("defaultParentId", this.defaultParentId);
        // ptype is a primitive int, so it is always sent and defaults to 0. Null string fields are
        // dropped from the body.
        jsonBody.put("ptype", this.ptype);
        jsonBody.put("personId", this.personId);
        return jsonBody;
    }

    public String defaultParentId;
    public int ptype;
    public String personId;

}
