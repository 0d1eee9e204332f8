/*
 * Reads "url" and "extras" strings from the response's "data" object for getUrl and getExtras.
 */
package com.dornemex.eas.eclite.message.report.undertaker;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class GetUnderTakerUrlResp extends BaseResponse2 {
    private String url;
    private String extras;


    public String getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        // getJSONObject throws when "data" is absent or not an object; a missing "url" or "extras"
        // becomes an empty string.
        JSONObject data = jsonObject.getJSONObject("data");
        url = data.optString("url");
        extras = data.optString("extras");
    }
}
