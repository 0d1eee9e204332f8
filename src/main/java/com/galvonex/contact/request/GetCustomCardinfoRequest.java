/*
 * Fetches the current custom card info with an empty JSON body and the app key and signature
 * headers. parse turns the response object into a single PersonInfo. An empty body gives null
 * instead of an error.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonInfo;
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
public class GetCustomCardinfoRequest extends PureJSONRequest<PersonInfo> {

    public GetCustomCardinfoRequest(Response.Callback2<PersonInfo> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getCustomCardInfo"), listener);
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
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected PersonInfo parse(String json) throws ParseException {
        try {
            // Example: an empty response body returns null, so the listener gets null rather than
            // a failure.
            if (TextFormatUtil.isEmpty(json))
                return null;
            JSONObject root = NBSJSONObjectInstrumentation.init(json);
            // If init returns null, control falls through to the final null return.
            if (root != null) {
                return new PersonInfo(root);
            }
        } catch (Exception e) {
            // Malformed JSON or a failure inside the PersonInfo constructor comes out as
            // ParseException.
            throw new ParseException(e);
        }

        return null;
    }
}
