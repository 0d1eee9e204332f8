package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The group's status after a status change.
 */
public class GroupStatusResponse extends BaseResponse2 {

    public int status;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            status = data.optInt("status");
        }
    }
}
