/*
 * Asks the isAgreeProtocol endpoint whether the protocol has been agreed and reduces the reply to
 * a Boolean. The body is always an empty object, and the headers add the fixed appkey and the
 * EnvConfig signature.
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
public class IsAgreeProtocolRequest extends PureJSONRequest<Boolean> {

    public IsAgreeProtocolRequest(Response.Callback2<Boolean> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/isAgreeProtocol"), callback2);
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
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        // Starts false, so a null parsed object leads to false instead of an error.
        boolean agreed = false;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject != null) {
                // Only a boolean true or the string "true" gives true. For example, {"agreed":1}
                // or {} both give false.
                agreed = jsonObject.optBoolean("agreed", false);
            }
        } catch (Exception e) {
            // Malformed JSON reaches the caller as ParseException, not as false.
            throw new ParseException(e);
        }
        return agreed;
    }
}
