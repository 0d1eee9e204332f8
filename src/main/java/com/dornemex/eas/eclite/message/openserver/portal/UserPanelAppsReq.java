/*
 * Sets up a SignedRequest for the lightapp userPanelApps path whose JSON body is built from fields
 * read off Me.get().
 */
package com.dornemex.eas.eclite.message.openserver.portal;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class UserPanelAppsReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/V8/userPanelApps");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("personId", Me.get().id);
        json.put("mID", Me.get().open_eid);
        // putOpt skips erpId and erpRoleId when they are null, leaving those keys out of the body.
        json.putOpt("erpId", Me.get().erpId);
        json.putOpt("erpRoleId", Me.get().erpRoleId);
        return json;
    }

}
