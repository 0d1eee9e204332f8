package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The token and secret given for this app.
 */
public class GetTokenByAppkeyResponse extends BaseResponse2 {

    public String token;
    public String secret;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            token = data.optString("token");
            secret = data.optString("secret");
        }
    }
}
