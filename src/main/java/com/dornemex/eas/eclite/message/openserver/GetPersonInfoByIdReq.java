/*
 * Builds a SignedRequest for openaccess/contacts/getPersonInfoById with the ids string the caller
 * sets and the open token stored in AppPrefs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class GetPersonInfoByIdReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/contacts/getPersonInfoById");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("ids", this.ids);
        // The token is read when the body is built. A null ids drops the "ids" key, because
        // org.json removes any key put with null.
        jsonBody.put("token", AppPrefs.getInstance().getOpenToken());
        return jsonBody;
    }

    public String ids;

}
