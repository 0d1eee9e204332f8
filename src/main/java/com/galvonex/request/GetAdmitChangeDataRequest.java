/*
 * Fetches on/off settings by posting Me's open_eid with the fixed appkey and signature headers,
 * and turns every key of the reply object into a boolean map entry. Read failures are swallowed,
 * so the callback gets an empty or partial map instead of an error.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取管理员审核开关
 */
@NBSInstrumented
public class GetAdmitChangeDataRequest extends PureJSONRequest<Map<String, Boolean>> {

    public GetAdmitChangeDataRequest(Response.Callback2<Map<String, Boolean>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getAllowPropertiesByEid"), callback);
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
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected Map<String, Boolean> parse(String s) throws ParseException {
        Map<String, Boolean> map = new HashMap<>();
        JSONObject object;
        try {
            object = NBSJSONObjectInstrumentation.init(s);
            // Keys come from the reply, not from a fixed list, and the HashMap keeps no order.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A value that cannot be read as a boolean throws and stops the loop, leaving only
                // the keys read before it.
                map.put(key, object.getBoolean(key));
            }
        } catch (Exception e) {
        }
        // Empty or malformed text also reaches this return, with an empty map.
        return map;
    }
}
