/*
 * Signed request, sent in mode 2, that deletes a person through the manager endpoint, using a
 * token and personId both set by the caller.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class DeletePersonRequest extends SignedRequest {
    public String token;
    public String personId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/deletePersonByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        // The token is not read from preferences here, so the caller must set it before the body
        // is built.
        o.put("token", token);
        o.put("personId", personId);
        return o;
    }
}
