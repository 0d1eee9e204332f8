/*
 * Request to openapi/client/v1/securitycenter/user/getScreen.json in body mode, with an empty JSON
 * body and no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class GetScreenRequest extends BaseRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/securitycenter/user/getScreen.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }

    @Override
    public NameValue[] getFormParams() {
        // Returns an empty array, not null, so there are no form parameters.
        return new NameValue[0];
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
