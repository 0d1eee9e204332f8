/*
 * Builds a signed request for the getNetworkInfoMcMobile endpoint. Its JSON body holds only the
 * open token.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

import app.store.AppPrefs;

public class NetworkInfoReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/getNetworkInfoMcMobile");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject obj = new JSONObject();
        // The token is read from preferences each time the body is built, so a token stored after
        // construction is still sent.
        obj.put("token", AppPrefs.getInstance().getOpenToken());
        return obj;
    }
}
