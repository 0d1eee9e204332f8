/*
 * Describes a body-mode request for the networkMsgs endpoint that sends an empty JSON object and
 * no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class NetworkMsgsReq extends BaseRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/msgassist/relation/networkMsgs.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }

    @Override
    public NameValue[] getFormParams() {
        // This returns null, whereas the other body-mode requests shown return an empty NameValue
        // array.
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
