/*
 * Posts a networkId as the JSON body to the msgassist relation create path, with body mode on and
 * null form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 创建消息助手关系
 */
public class RelationCreateRequest extends BaseRequest {

    public String networkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/msgassist/relation/create.json");
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // putOpt skips a null networkId, so an unset field sends an empty object.
        object.putOpt("networkId", networkId);
        return object;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }
}
