/*
 * Lists trusted devices for a client id from the getTrustedDevice endpoint. The client id is fixed
 * at construction and held in a public field. The token is read from AppPrefs each time the body
 * is built, so it reflects the open token stored at that moment. TrustedDevice.getTrustDevices
 * turns the reply array into the returned list.
 */
package com.galvonex.request;

import com.melvenix.android.domain.TrustedDevice;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetTrustedDeviceRequest extends PureJSONRequest<List<TrustedDevice>> {
    /**
     * Public and mutable, so it can change after construction; whatever value it holds when the
     * body is built is what gets sent.
     */
    public String clientId;

    public GetTrustedDeviceRequest(String clientId, Response.Callback2<List<TrustedDevice>> callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/tokenauth/getTrustedDevice"), callback2);
        this.clientId = clientId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the raw inherited header map in place with the fixed app key and the EnvConfig
        // signature.
        Map headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON()
            throws JSONException {
        JSONObject json = new JSONObject();
        // If the stored open token is null, org.json drops the token key from the body.
        json.put("token", AppPrefs.getInstance().getOpenToken());
        json.put("clientId", this.clientId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected List<TrustedDevice> parse(String jsonStr) throws ParseException {
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
            return TrustedDevice.getTrustDevices(array);
        } catch (JSONException e) {
            // Only JSONException is wrapped; exceptions from getTrustDevices propagate unchanged.
            throw new ParseException(e);
        }
    }
}
