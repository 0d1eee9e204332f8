package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 人员 id（xtId）
 */
public class GetXTPersonIdResponse extends Response {

    public String xtId;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        xtId = data != null ? data.optString("xtId") : json.optString("data");
    }
}
