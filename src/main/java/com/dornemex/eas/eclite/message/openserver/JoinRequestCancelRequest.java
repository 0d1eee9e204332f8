/*
 * Signed request that posts a user id and a networkId to the joinRequestCancel path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class JoinRequestCancelRequest extends SignedRequest {

    public String networkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/joinRequestCancel");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The user id is read from Me when the body is built and is not stored on the request. The
        // keys are lowercase: userid and networkid.
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("networkid", networkId);
        return jsonObject;
    }
}
