/*
 * Signed request that posts one personId to the getMoveStatus path. A null personId leaves the
 * body empty, because put drops null values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class MoveStatusRequest extends SignedRequest {

    public String personId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/getMoveStatus");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject req = new JSONObject();
        req.put("personId", personId);
        return req;
    }
}
