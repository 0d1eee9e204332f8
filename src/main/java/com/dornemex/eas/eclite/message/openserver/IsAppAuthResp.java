/*
 * Reads the isAppAuth boolean from the response's "data" object. A null, empty or non-object
 * "data", or a missing key, leaves appAuth false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class  IsAppAuthResp extends BaseResponse2 {

    public boolean appAuth;

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        if (data.isNull("data") || data.optString("data").length() == 0)
            return;
        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            this.appAuth = dataObj.optBoolean("isAppAuth");
        }

    }
}
