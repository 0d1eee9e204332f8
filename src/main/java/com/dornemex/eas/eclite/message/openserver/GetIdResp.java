/*
 * Extracts the "id" string from the response's "data" object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class GetIdResp extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // A null, empty or non-object "data", such as the string "abc", leaves id null.
        if (data.isNull("data")||data.optString("data").length()==0)
            return;
        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            this.id = dataObj.optString("id");
        }
    }

    public String id;
}
