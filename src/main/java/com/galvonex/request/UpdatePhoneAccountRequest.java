/*
 * Changes the phone number bound to an account identified by a token. It sends the token, the new
 * phone, a check code and a bind-check flag as JSON to the phoneupdate endpoint. It adds an appkey
 * header and a signature header to the base headers and ignores the response. setParams fills the
 * four body fields that getPureJSON later reads.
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
public class UpdatePhoneAccountRequest extends PureJSONRequest<Void> {

    /**
     * Sent under the key "token". Apart from the endpoint and the header set, this is where this
     * request differs from the openId variant.
     */
    private String token;

    private String phone;
    private String checkCode;
    private String isCheckBind;

    public UpdatePhoneAccountRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/phoneupdate/updatePhoneAccount"), responseCallback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the base header map, so appkey and signature replace any entries with the same
        // names.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature",EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("token", token);
        js.put("phone", phone);
        js.put("checkCode", checkCode);
        js.put("isCheckBind", isCheckBind);
        return NBSJSONObjectInstrumentation.toString(js);
    }

    /**
     * Argument order is token, phone, checkCode, isCheckBind. All four are strings, so the
     * compiler does not catch a mix-up.
     */
    public void setParams(String token,String phone,String checkCode,String isCheckBind){
        this.token = token;
        this.phone = phone;
        this.checkCode = checkCode;
        this.isCheckBind = isCheckBind;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The response is ignored, and the callback receives null.
        return null;
    }
}
