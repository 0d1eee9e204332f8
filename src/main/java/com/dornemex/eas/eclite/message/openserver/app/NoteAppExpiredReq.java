/*
 * Builds a signed request for the noteAppExpiredNoticed endpoint, carrying one app id that is set
 * through setAppId before the body is built.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class NoteAppExpiredReq extends SignedRequest {

    private String appId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/noteAppExpiredNoticed");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject j = new JSONObject();
        // If setAppId was never called, the value is null and org.json's put removes the key,
        // leaving an empty object.
        j.put("appId", appId);
        return j;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
