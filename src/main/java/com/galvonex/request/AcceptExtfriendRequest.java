/*
 * Accepts an external friend request by posting userId to acceptExtfriend, with appkey and
 * signature headers.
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
public class AcceptExtfriendRequest extends PureJSONRequest<Void> {
    /**
     * Sent as userId in the body. put removes the key when the value is null, which leaves {}.
     */
    private String userId;

    public AcceptExtfriendRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/acceptExtfriend"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        // The signature is read from EnvConfig each time the headers are requested.
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Only success matters here. The response body is discarded.
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        return NBSJSONObjectInstrumentation.toString(object);
    }
}
