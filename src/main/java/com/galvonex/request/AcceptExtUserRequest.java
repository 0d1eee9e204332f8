/*
 * Accepts an external user by posting their userId to acceptExtUser with appkey and signature
 * headers. A successful reply carries no data.
 */
package com.galvonex.request;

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
public class AcceptExtUserRequest extends PureJSONRequest<Void> {
    /**
     * Set through setUserId before sending. put with a null value removes the key, so an unset id
     * sends {}.
     */
    private String userId;

    public AcceptExtUserRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/acceptExtUser"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the two headers to the map from the base class, replacing any entries that have the
        // same names.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The reply body is ignored, and parse yields null whatever it holds.
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
