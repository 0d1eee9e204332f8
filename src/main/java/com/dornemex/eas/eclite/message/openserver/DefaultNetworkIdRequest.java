/*
 * Builds a request that asks for the default network id. It carries no parameters: the JSON body
 * is empty and there are no form params.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 功能描述：查询默认网络id
 */
public class DefaultNetworkIdRequest extends BaseRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/msgassist/relation/defaultNetworkId.json");
    }
    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    /**
     * Returning true sends the request as a body, here an empty JSON object "{}".
     */
    @Override
    public boolean isBodyMode() {
        return true;
    }

}
