/*
 * Builds a signed request for the toAdminOpenApp endpoint whose body carries only the app id set
 * beforehand.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class ToAdminOpenAppReq extends SignedRequest{
    private String appId;
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/toAdminOpenApp");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // The key is lowercase appid here, unlike appId in NoteAppExpiredReq. A null id drops the
        // key from the body.
        object.put("appid",appId);
        return object;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
