/*
 * Builds a SignedRequest for openaccess/newrest/setChildOrgAdmins naming a parent id, an
 * organisation name and an admin user id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class SetChildOrgAdminsReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/setChildOrgAdmins");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        // eid and token are read from Me and AppPrefs when the body is built; only the three
        // fields below come from the caller.
        jsonBody.put("eid", Me.get().open_eid);
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        jsonBody.put("parentId", this.parentId);
        jsonBody.put("orgName", this.orgName);
        jsonBody.put("adminUserId", this.adminUserId);
        return jsonBody;
    }

    public String parentId;
    public String orgName;
    public String adminUserId;

}
