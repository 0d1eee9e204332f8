/*
 * Looks up a creator's display name by user id. setUserid must be called before sending, because
 * the body carries only that field. getHeaders adds a fixed appkey and an EnvConfig signature.
 * parse returns the "creatorName" value from the reply object.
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
public class GetCreatorNameByIdRequest extends PureJSONRequest<String> {

    private String userid;

    public GetCreatorNameByIdRequest(Response.Callback2<String> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getCreatorNameById"), callback);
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
        JSONObject jsonObj = new JSONObject();
        // If userid was never set, the null value makes JSONObject.put drop the key, so the body
        // is "{}".
        jsonObj.put("userid", userid);
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    @Override
    protected String parse(String json) throws ParseException {
        String result = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // optString returns "" when the key is absent, so a valid object without a name gives
            // an empty string, not null.
            result = jsonObject.optString("creatorName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
