/*
 * Reads token and tokenSecret from data into private fields, which have no getters here.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.account.login.auth.ThirdPartyLogin;

import org.json.JSONObject;

public class OAuthTokenResponse extends BaseResponse2 {

    private String token;
    private String tokenSecret;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {

        if (json.has("data") && !json.isNull("data")) {
            token = json.getJSONObject("data").optString("token");
            tokenSecret = json.getJSONObject("data").optString("tokenSecret");

            // Decoding also writes to static fields of ThirdPartyLogin: token goes to nickname and
            // tokenSecret goes to wechatUnionId. Any code reading those statics sees the values
            // from the last response decoded.
            ThirdPartyLogin.nickname = token;
            ThirdPartyLogin.wechatUnionId = tokenSecret;
        }

    }

}
