/*
 * Works like RelationCreateRequest but for the msgassist relation delete path: it sends the same
 * single networkId body, with body mode on and null form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class RelationDeleteRequest extends BaseRequest {

    public String networkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/msgassist/relation/delete.json");
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // putOpt leaves the key out when networkId is null, which gives an empty object.
        object.putOpt("networkId", networkId);
        return object;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }
}
