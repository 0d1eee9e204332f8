/*
 * Builds a signed request for the queryPersonalMoreAppList endpoint. The body is always an empty
 * JSON object, so no values are sent.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class PersonalMoreAppListReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/queryPersonalMoreAppList");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }
}
