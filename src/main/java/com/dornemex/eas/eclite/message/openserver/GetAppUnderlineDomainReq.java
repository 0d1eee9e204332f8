/*
 * BaseRequest counterpart of GetAppUnderlineDomainByIdReq, with the same mode, path and one-field
 * appId body, but in body mode and with no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class GetAppUnderlineDomainReq extends BaseRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/getAppsUnderlineDomain");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("appId", this.appId);
        return jsonBody;
    }

    /**
     * Supplies no form parameters; appId is placed only in the JSON body built by getJsonBody.
     */
    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    public String appId;

}
