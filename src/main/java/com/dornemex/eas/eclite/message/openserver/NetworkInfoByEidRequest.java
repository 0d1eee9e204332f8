/*
 * Builds a signed request to openaccess/newrest/findNetworkInfoByEid that sends the stored open
 * token and the eid to look up.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

/**
 * 通过eid查询组织信息
 */
public class NetworkInfoByEidRequest extends SignedRequest {
    public String eid;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/findNetworkInfoByEid");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();

        body.put("token", AppPrefs.getInstance().getOpenToken());
        // A null eid is dropped from the body by JSONObject.put, leaving only the token.
        body.put("eid", eid);

        return body;
    }
}
