/*
 * Builds a SignedRequest in mode 2 for openaccess/cust/getunderlinebypid whose body holds only
 * pid. A null pid is dropped by org.json, leaving an empty object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetUnderlineByPidReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/cust/getunderlinebypid");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("pid", this.pid);
        return jsonBody;
    }

    public String pid;

}
