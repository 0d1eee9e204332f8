/*
 * Reads an optional "flag" string from the object under the response's "data" key.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class FlagResponse extends BaseResponse2 {
    public String flag;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // Returns early when data is JSON null, missing or empty, so flag stays null.
        if (json.isNull("data") || 0 == json.optString("data").length()) {
            return;
        }
        // If data is a plain string such as "abc", optJSONObject returns null and flag is left
        // unset.
        final JSONObject flagJson = json.optJSONObject("data");
        if (null != flagJson) {
            flag = flagJson.optString("flag");
        }
    }
}
