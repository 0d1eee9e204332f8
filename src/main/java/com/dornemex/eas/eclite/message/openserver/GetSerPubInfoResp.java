/*
 * Copies five f-prefixed values from the response's "data" object into public fields.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class GetSerPubInfoResp extends BaseResponse2 {
    public boolean config;
    public String eventData;

    public int useService;
    public String serPubId;
    public String serPubKey;


    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // A null or empty "data" returns at once, leaving the strings null, useService 0 and
        // config false.
        if (data.isNull("data") || data.optString("data").length() == 0)
            return;
        JSONObject object = data.optJSONObject("data");
        // Within a data object, absent keys give "" for the strings, 0 for fUseService and false
        // for fConfig, not null.
        if (object != null) {
            this.serPubId = object.optString("fSerPubID");
            this.useService = object.optInt("fUseService");
            this.eventData = object.optString("fEventData");
            this.config = object.optBoolean("fConfig");
            this.serPubKey = object.optString("fSerPubKey");

        }
    }
}
