/*
 * Sends userId, networkId and logoId as a JSON body to the network changeLogo path, with body mode
 * on and an empty form parameter list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class ChangeLogoRequest extends BaseRequest {


    public String userId;
    public String networkId;
    public String logoId;

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/network/changeLogo");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("networkId", networkId);
        json.put("logoId", logoId);
        return json;
    }

    @Override
    public NameValue[] getFormParams() {
        return new NameValue[0];
    }

}
