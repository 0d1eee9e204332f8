/*
 * Splits a bridge string from a web page into a method name, a target and an optional JSON object,
 * then exposes them through getters. The getters return null until parse has run on valid input,
 * and the four JSON getters all return the same params object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

@NBSInstrumented
public class JsRequest2 {
    private String method;
    private String target;
    private JSONObject params;

    public String getTarget() {
        return target;
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getJson() {
        return params;
    }

    public JSONObject getJsonData() {
        return params;
    }

    public JSONObject getParamJson() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The target segment of "xuntong:method:target:params" is the id the page waits on.
     */
    public String getCallbackId() {
        return target;
    }

    public void parse(String paramsStr) throws Exception {
        // Blank input returns without touching the fields, so any values from an earlier call are
        // kept.
        if (paramsStr == null || paramsStr.trim().length() == 0) {
            return;
        }
        // Segment 0 is skipped. For "xuntong:share:cb1:%7B%22a%22%3A1%7D", method becomes "share",
        // target "cb1" and params {"a":1}. Colons inside the JSON must stay percent-encoded, or
        // the payload is cut at the next colon.
        String[] params = paramsStr.split(":");
        if (params.length < 3) {
            String errorInputParams = AppHelper.getString(R.string.input_params_can_not_regnize);
            throw new IllegalArgumentException(errorInputParams);
        }
        method = params[1];
        target = params[2];
        if (params.length > 3) {
            String jsonStr = params[3];
            if (jsonStr == null || jsonStr.trim().length() == 0) {
                return;
            }
            String decodeJson;
            try {
                decodeJson = URLDecoder.decode(jsonStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                String decode = AppHelper.getString(R.string.params_decode_error);
                throw new IllegalArgumentException(decode);
            }
            // A page passing JavaScript undefined leaves params unset.
            if ("undefined".equals(decodeJson)) {
                return;
            }
            this.params = NBSJSONObjectInstrumentation.init(decodeJson);
            Logger.info("BaseJsRequest", "method:" + method + "\nparams:" + this.params);
        }

    }

}
