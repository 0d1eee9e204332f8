/*
 * Builds a signed, body-mode request for the disableNetwork endpoint whose JSON body holds the
 * network id. getFormParams supplies an empty array, so no form parameters are sent.
 */
package com.dornemex.eas.eclite.message.openserver.v3;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import lombok.Data;

import org.json.JSONObject;

/**
 * Lombok generates accessors, equals, hashCode and toString from the declared field, and
 * setNetworkId below is written by hand.
 */
@Data
public class DissolveTeamRequest extends SignedRequest {
    private String mNetworkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/disableNetwork");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // An unset id is null, and org.json then drops the key, so the body is an empty object.
        json.put("networkId", mNetworkId);
        return json;
    }

    @Override
    public NameValue[] getFormParams() {
        // Returns an empty array rather than null, because the payload travels in the JSON body.
        return new NameValue[0];
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }
}
