/*
 * Builds the signed request that lists the networks of the current user, sending only that user's
 * id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class MyNetworkListsRequest extends SignedRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/mynetworklists");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The key is lowercase "userid", and its value is Me.get().getUserId() as read when the
        // body is built.
        jsonObject.put("userid", Me.get().getUserId());
        return jsonObject;
    }
}
