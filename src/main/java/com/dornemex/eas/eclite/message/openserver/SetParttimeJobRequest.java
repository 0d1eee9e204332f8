/*
 * Signed request that posts personId, orgId and jobTitle to the setParttimeJob path. Any of them
 * left null is absent from the body, because put drops null values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SetParttimeJobRequest extends SignedRequest {

    public String personId;
    public String orgId;
    public String jobTitle;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/setParttimeJob");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject req = new JSONObject();
        req.put("orgId", orgId);
        req.put("jobTitle", jobTitle);
        req.put("personId", personId);
        return req;
    }
}
