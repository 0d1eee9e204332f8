/*
 * Takes a logo URL from the data object's logoURL key, which is spelled with an uppercase URL.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class LogoUrlResponse extends BaseResponse2 {

    public String logoUrl;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A null body or missing data leaves logoUrl null, while a data object without the key
        // gives "".
        if (json == null) {
            return;
        }
        final JSONObject data = json.optJSONObject("data");
        if (data != null) {
            logoUrl = data.optString("logoURL");
        }
    }
}
