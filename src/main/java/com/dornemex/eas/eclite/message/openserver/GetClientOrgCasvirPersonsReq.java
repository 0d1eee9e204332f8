/*
 * Builds a SignedRequest for openaccess/contacts/getClientOrgCasvirPersons from the current user's
 * open_eid, the stored open token and the orgId the caller sets.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class GetClientOrgCasvirPersonsReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/contacts/getClientOrgCasvirPersons");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("eid", Me.get().open_eid);
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        jsonBody.put("orgId", this.orgId);
        // begin and count are always sent as 0; nothing on this class changes them.
        jsonBody.put("begin", 0);
        jsonBody.put("count", 0);
        return jsonBody;
    }

    public String orgId;

}
