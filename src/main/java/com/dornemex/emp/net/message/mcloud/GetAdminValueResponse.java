package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 是否为企业管理员
 */
public class GetAdminValueResponse extends Response {

    public boolean isAdmin;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        isAdmin = data != null ? data.optBoolean("isAdmin") : json.optBoolean("data");
    }
}
