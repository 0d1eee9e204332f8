package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 公众号菜单链接的 opentoken、nonce 与 timestamp
 */
public class GetPubTokenResponse extends Response {

    private String opentoken;
    private String nonce;
    private String timestamp;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        opentoken = data.optString("opentoken");
        nonce = data.optString("nonce");
        timestamp = data.optString("timestamp");
    }

    public String getOpentoken() {
        return opentoken;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
