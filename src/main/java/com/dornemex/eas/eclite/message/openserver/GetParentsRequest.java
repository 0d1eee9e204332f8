/*
 * Signed request, sent in mode 2, to the getParents path. Its only body field is the caller-set
 * personId, and a null personId is left out because org.json's put drops null values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetParentsRequest extends SignedRequest {
    public String personId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/getParents");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject o = new JSONObject();
        o.put("personId", personId);
        return o;

    }
}
