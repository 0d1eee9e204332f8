/*
 * Builds a SignedRequest for openaccess/newrest/setOrgAdmins from an organisation id, name, admin
 * user id and eid set by the caller, plus the open token from AppPrefs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class SetOrgAdminsReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/setOrgAdmins");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        jsonBody.put("orgId", this.orgId);
        jsonBody.put("orgName", this.orgName);
        jsonBody.put("adminUserId", this.adminUserId);
        // Unlike in SetChildOrgAdminsReq, the eid here is a caller field rather than
        // Me.get().open_eid.
        jsonBody.put("eid", this.eid);
        return jsonBody;
    }

    public String orgId;
    public String orgName;
    public String adminUserId;
    public String eid;

}
