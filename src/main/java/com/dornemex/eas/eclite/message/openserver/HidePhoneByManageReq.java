/*
 * Builds a SignedRequest in mode 2 for openaccess/user/hidePhoneByManage with a person id and a
 * flag.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class HidePhoneByManageReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/hidePhoneByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        // Unlike DeleteOrgReq and the other requests that read AppPrefs, this token comes from the
        // caller's field, so it must be set before the body is built.
        jsonBody.put("token", this.token);
        jsonBody.put("personId", this.personId);
        jsonBody.put("flag", this.flag);
        return jsonBody;
    }

    public String token;
    public String personId;
    public String flag;
}
