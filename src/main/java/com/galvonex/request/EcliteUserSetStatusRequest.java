/*
 * Posts a JSON string built by the caller to the ecLite conversation user setStatus action and
 * returns the reply as a JSONObject. The constructor stores the body, getPureJSON sends it
 * unchanged, and parse turns the reply text into an object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EcliteUserSetStatusRequest extends PureJSONRequest<JSONObject> {

    private String arg;

    public EcliteUserSetStatusRequest(String arg, Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/user/setStatus.action"), callback);
        this.arg = arg;
    }


    @Override
    public String getPureJSON() throws JSONException {
        // arg is sent exactly as given, so the caller must pass text that is already valid JSON.
        return arg;
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        // Starts as an empty object, so a reply that fails to parse gives the callback {} rather
        // than null.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
