/*
 * Builds the signed add-person call. initialize fixes the request type and endpoint path, and
 * getJsonBody assembles the body from the stored open token, the current user's open eid, and the
 * orgId and personList set by the caller.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import app.store.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPersonRequest extends SignedRequest {
    public JSONArray personList;
    public String name = "";
    public String orgId = "";

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/addPerson");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject o = new JSONObject();
        // The token is read from preferences when the body is built, not when the request is
        // created.
        o.put("token", AppPrefs.getInstance().getOpenToken());
        o.put("eid", Me.get().open_eid);
        o.put("orgId", orgId);
        // org.json's put removes the key when the value is null, so an unset personList leaves
        // "personList" out of the body entirely.
        o.put("personList", personList);

        return o;

    }

    @Override
    public NameValue[] getFormParams() {
        // No form pairs are supplied here; every field is set in getJsonBody.
        return null;
    }

}
