/*
 * Records on the server that the user agreed to the protocol, posting a fixed body with the app
 * key and signature headers. parse ignores the response, so the callback only signals success or
 * failure.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AgreeProtocolRequest extends PureJSONRequest<Void> {

    public AgreeProtocolRequest(Response.Callback2<Void> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/agreeProtocol"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Always true; this request cannot send a refusal.
        object.put("agreed", true);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The body returned by the server is not read.
        return null;
    }

}
