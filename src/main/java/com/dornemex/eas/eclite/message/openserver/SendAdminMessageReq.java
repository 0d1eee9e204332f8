/*
 * Builds a BaseRequest in mode 2 for openaccess/sendAdminMessage from an eid, a type and a user
 * name set through setters, with no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class SendAdminMessageReq extends BaseRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/sendAdminMessage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        // The fields are private and reachable only through the setters. Any left unset are null,
        // and org.json then omits their keys.
        jsonBody.put("eid", this.eid);
        jsonBody.put("type", this.type);
        jsonBody.put("userName", this.userName);
        return jsonBody;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String eid;
    private String type;
    private String userName;

    @Override
    public NameValue[] getFormParams() {
        return null;
    }
}
