/*
 * Builds a signed, body-mode request for the handOverNetwork endpoint, sending a network id and a
 * handPersonId. Both setters should be called before the body is built, because getJsonBody reads
 * the fields then.
 */
package com.dornemex.eas.eclite.message.openserver.v3;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class HandOverNetworkReq extends SignedRequest {

    private String networkId;

    private String handPersonId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/handOverNetwork");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId", networkId);
        // Either id left unset is null, and org.json drops that key, so the body lacks the key
        // instead of carrying null. For example, setting only networkId "n1" gives
        // {"networkId":"n1"}.
        json.put("handPersonId", handPersonId);
        return json;
    }

    public void setHandPersonId(String handPersonId) {
        this.handPersonId = handPersonId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public NameValue[] getFormParams() {
        // Returns an empty array rather than null. The values travel in the JSON body instead.
        return new NameValue[0];
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
