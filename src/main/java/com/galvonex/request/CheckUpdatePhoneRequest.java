/*
 * Sends an openId and a phone number as a JSON body and ignores the reply body. Both values are
 * public fields that the caller writes directly before the request is sent. Null fields are left
 * out of the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查绑定手机号情况
 *
 */
@NBSInstrumented
public class CheckUpdatePhoneRequest extends PureJSONRequest<Void> {

    public String openId;
    public String phone;

    public CheckUpdatePhoneRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/checkUpdatePhone"), callback);
    }

    /**
     * Adds the fixed appkey and the EnvConfig signature to the base headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("openId", openId);
        jo.put("phone", phone);
        return jo.toString();
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }
}
