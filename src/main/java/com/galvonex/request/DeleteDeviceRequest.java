/*
 * Asks the token-auth service to drop a trusted device, identified by the device and client IDs
 * set through the two setters. It adds a fixed app key and a signature from EnvConfig to the base
 * headers and sends the IDs as JSON. parse returns null, so a callback gets no parsed value.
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
public class DeleteDeviceRequest extends PureJSONRequest {
    public DeleteDeviceRequest(Response.Callback2 callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/tokenauth/delTrustedDevice"), callback2);
    }

    private String deviceId;
    private String clientId;

    @Override
    public Map<String, String> getHeaders() {
        // The map returned by the superclass is changed in place and returned, so the base headers
        // are kept alongside the two added ones.
        Map map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        // The signature is fetched on each getHeaders call rather than stored on the request.
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("clientId", clientId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    @Override
    protected Object parse(String json) throws ParseException {
        return null;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
