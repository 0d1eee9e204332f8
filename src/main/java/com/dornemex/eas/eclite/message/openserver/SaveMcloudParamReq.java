/*
 * Builds a SignedRequest for openaccess/mcloud/saveParam that sends a parameter name, a value and
 * an eid, together with the open token read from AppPrefs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class SaveMcloudParamReq extends SignedRequest {

    @Override
    public void initialize() {
        setTypeAndPath(3,"openaccess/mcloud/saveParam");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        jsonBody.put("paramName", this.paramName);
        jsonBody.put("paramValue", this.paramValue);
        // The eid comes from the caller here, not from Me as in SetChildOrgAdminsReq, so it is
        // omitted when left null.
        jsonBody.put("eid",this.eid);

        return jsonBody;
    }
    public String paramName;
    public String paramValue;
    public String eid;
}
