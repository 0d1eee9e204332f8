/*
 * Builds a SignedRequest in mode 2 for openaccess/cust/getunderlinebycode whose only body field is
 * the code the caller sets. GetUnderlineByPidReq does the same with a pid.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetUnderlineByCodeReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/cust/getunderlinebycode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("code", this.code);
        return jsonBody;
    }

    public String code;

}
