/*
 * Posts a caller-supplied JSON string to the user status action and returns the reply as a
 * JSONObject.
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
public class EcliteUserGetStatusRequest extends PureJSONRequest<JSONObject> {

    private String arg;

    public EcliteUserGetStatusRequest(String arg, Response.Callback2<JSONObject> callback2) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/user/getStatus.action"), callback2);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is the constructor's string as given, so the caller must supply valid JSON
        // text.
        return arg;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is printed and swallowed, so a malformed reply reaches the callback as
        // an empty object instead of an error.
        return new JSONObject();
    }
}
