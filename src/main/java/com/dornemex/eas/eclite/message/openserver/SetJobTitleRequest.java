/*
 * Signed request that posts token, personId and jobTitle to the setJobTitleByManage path. A field
 * left null is left out of the body, because put removes keys with null values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SetJobTitleRequest extends SignedRequest {

    public String personId;
    public String jobTitle;
    public String token;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/setJobTitleByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject req = new JSONObject();
        req.put("token", token);
        req.put("personId", personId);
        req.put("jobTitle", jobTitle);
        return req;
    }

}
