/*
 * Turns the response's "data" value into a GetActionUnderTakerParams through Gson, read later
 * through getParams.
 */
package com.dornemex.eas.eclite.message.report.undertaker;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import org.json.JSONObject;

public class GetActionUnderTakerResp extends BaseResponse2 {

    private GetActionUnderTakerParams params;

    public GetActionUnderTakerParams getParams() {
        return params;
    }

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        // optString gives an object's JSON text, or an empty string when "data" is absent, and
        // that text is parsed via the NBSGsonInstrumentation wrapper.
        String body = jsonObject.optString("data");
        params = NBSGsonInstrumentation.fromJson(gson, body, GetActionUnderTakerParams.class);
    }
}
