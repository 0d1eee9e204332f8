/*
 * Tells the notifyUserNewContact endpoint which user and device to notify. The body holds the
 * current user id and the device id, and the reply is ignored.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.DeviceIdManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NotifyUserNewContactRequest extends PureJSONRequest<Void> {

    public NotifyUserNewContactRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/notifyUserNewContact"), callback2);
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
        // Both ids are read when the body is built, so Me.get() must already hold the signed-in
        // user.
        json.put("userId", Me.get().getUserId());
        json.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The reply is discarded, and the callback receives null on success. Callers can only tell
        // success from failure.
        return null;
    }
}
