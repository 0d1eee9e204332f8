/*
 * Posts an empty JSON object to the getPersonsBySecret endpoint and hands back the reply as a raw
 * JSONArray, leaving its interpretation to the callback. The headers carry the fixed appkey and
 * the EnvConfig signature.
 */
package com.galvonex.contact.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPersonsBySercetPerformRequest extends PureJSONRequest<JSONArray> {

    public GetPersonsBySercetPerformRequest(Response.Callback2<JSONArray> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getPersonsBySecret"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always {} and carries no parameters.
        JSONObject json = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected JSONArray parse(String json) throws ParseException {
        // A null or empty reply yields null rather than an exception.
        if (TextUtils.isEmpty(json)) return null;
        try {
            // Text that is not a JSON array, such as a JSON object, throws here and is wrapped as
            // ParseException.
            return NBSJSONArrayInstrumentation.init(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
