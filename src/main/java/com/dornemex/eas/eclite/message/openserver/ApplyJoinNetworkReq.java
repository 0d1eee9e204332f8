/*
 * Builds a SignedRequest in mode 2 for openaccess/newrest/applyJoinNetwork, sending the current
 * user's id together with the network id, type and message the caller sets.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class ApplyJoinNetworkReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/applyJoinNetwork");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject jsonBody = new JSONObject();
        // The user id is read from Me each time the body is built; it is never stored on the
        // request.
        jsonBody.put("userid", Me.get().getUserId());
        jsonBody.put("networkid", this.networkId);
        jsonBody.put("type", this.type);
        jsonBody.put("msg", this.msg);
        return jsonBody;
    }

    public String networkId;
    public String type;
    public String msg;
}
