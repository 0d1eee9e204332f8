/*
 * Posts an empty JSON object to the admin login endpoint, adding the same app key and EnvConfig
 * signature headers as the other requests here. parse returns null, so the Void callback only
 * tells whether the call succeeded.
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
public class AdminLoginRequest extends PureJSONRequest<Void> {
    public AdminLoginRequest(Response.Callback2<Void> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/adminLogin"), listener);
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
        // The body is always an empty object; the identity travels only in the base headers and
        // the signature.
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The response body is ignored.
        return null;
    }

}
