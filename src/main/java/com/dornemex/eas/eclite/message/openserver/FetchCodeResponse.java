/*
 * Copies a code, a token and three access numbers from the response's data object into public
 * fields.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class FetchCodeResponse extends BaseResponse2 {

    public String code;
    public String token;
    public String cmAccessNumber;
    public String cuAccessNumber;
    public String ctAccessNumber;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {

        // If data is absent or JSON null, all five fields stay null. If data is present, any
        // missing key becomes "" through optString.
        if (json.has("data") && !json.isNull("data")) {

            final JSONObject data = json.getJSONObject("data");

            this.code = data.optString("code");
            this.token = data.optString("token");
            this.cmAccessNumber = data.optString("cmAccessNumber");
            this.cuAccessNumber = data.optString("cuAccessNumber");
            this.ctAccessNumber = data.optString("ctAccessNumber");

        }

    }

}
