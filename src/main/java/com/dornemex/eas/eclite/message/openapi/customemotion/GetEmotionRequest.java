package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 取得自 lastModifiedTime 以来我的表情的增删
 */
public class GetEmotionRequest extends BaseRequest {

    private String lastModifiedTime;

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "openapi/client/v1/emotion/sync.json");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("lastModifiedTime", lastModifiedTime);
        return body;
    }
}
