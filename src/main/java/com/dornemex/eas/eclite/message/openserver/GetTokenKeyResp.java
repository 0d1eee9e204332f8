/*
 * Decodes a token from the response's "data" object, and a key and its update time from the nested
 * "keyInfo" object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class GetTokenKeyResp extends BaseResponse2 {
    public String token;
    public String key;
    public String keyUpdateTime;

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        if (data.isNull("data") || data.optString("data").length() == 0)
            return;
        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            this.token = dataObj.optString("token");
            JSONObject keyInfo = dataObj.optJSONObject("keyInfo");
            // Without keyInfo, token can be set while key and keyUpdateTime stay null. A missing
            // or empty "data" leaves all three null.
            if (keyInfo != null) {
                this.key = keyInfo.optString("key");
                this.keyUpdateTime = keyInfo.optString("keyUpdateTime");
            }
        }
    }

}
