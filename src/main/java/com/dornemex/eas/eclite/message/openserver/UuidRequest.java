/*
 * Builds a signed request to openaccess/newrest/getUUID whose JSON body holds only the uuid field,
 * with null form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class UuidRequest extends SignedRequest {

    public String uuid;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/getUUID");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A null uuid is dropped by JSONObject.put, leaving an empty body.
        json.put("uuid", uuid);
        return json;
    }

    @Override
    public NameValue[] getFormParams() {
        // Null means this request adds no form parameters.
        return null;
    }
}
