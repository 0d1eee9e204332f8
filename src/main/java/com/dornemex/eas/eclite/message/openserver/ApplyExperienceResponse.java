package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 申请体验企业的应答：进入体验的地址
 */
public class ApplyExperienceResponse extends BaseResponse2 {

    public String url;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        url = data != null ? data.optString("url") : json.optString("data");
    }
}
