/*
 * Builds a SignedRequest for openaccess/user/deleteOrg that pairs the stored open token with the
 * organisation id the caller sets.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class DeleteOrgReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/user/deleteOrg");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        // The token is fetched from AppPrefs each time the body is built, so it holds whatever
        // value is stored at that moment.
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        jsonBody.put("orgId", this.orgId);
        return jsonBody;
    }

    public String orgId;

}
