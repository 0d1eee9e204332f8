/*
 * Builds a SignedRequest in mode 2 for openaccess/lightapp/getAppsUnderlineDomain whose body holds
 * only appId. GetAppUnderlineDomainReq sends the same path and body through BaseRequest instead.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetAppUnderlineDomainByIdReq extends SignedRequest {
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

    public String appId;
}
