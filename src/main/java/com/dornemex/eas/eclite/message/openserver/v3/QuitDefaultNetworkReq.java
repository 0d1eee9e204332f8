/*
 * Builds a signed, body-mode request for the quitDefaultNetwork endpoint whose JSON body holds
 * only the network id given to setNetworkId.
 */
package com.dornemex.eas.eclite.message.openserver.v3;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class QuitDefaultNetworkReq extends SignedRequest {

    private String networkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/quitDefaultNetwork");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // An unset id is null, and org.json then drops the key, leaving an empty object.
        json.put("networkId", networkId);
        return json;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public NameValue[] getFormParams() {
        // Returns an empty array rather than null, because the id travels in the JSON body.
        return new NameValue[0];
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
