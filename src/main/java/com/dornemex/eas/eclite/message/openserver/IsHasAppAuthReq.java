/*
 * Builds a SignedRequest in mode 2 for openaccess/lightapp/isHasAppAuth with an empty JSON body;
 * it has no fields for the caller to set.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class IsHasAppAuthReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/isHasAppAuth");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }

}
