/*
 * Verifies an SMS check code for a phone number and activates the user through a login-style
 * request. It returns the LoginResult handled by BaseLoginRequest. The keepSms flag chooses
 * between two endpoints at construction. getPureJSON sends the phone and the code, and getHeaders
 * adds an appkey header and a signature header to the base headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VerifyCheckCodeAndActiveUserRequest extends BaseLoginRequest {
    /**
     * Public, and also set through setParams. Either way, the values must be in place before the
     * body is built.
     */
    public String phone;
    public String checkCode;

    public VerifyCheckCodeAndActiveUserRequest(boolean keepSms,
                                               Response.ResponseCallback<LoginResult> responseCallback) {
        // The endpoint is fixed when the request is constructed. For example, keepSms true selects
        // the KeepSms path. The flag cannot be changed afterwards.
        super(UrlUtils.getNormalUrl(keepSms ? "/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms" : "/openaccess/newrest/verifyCheckCodeAndActiveUser"), responseCallback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the base login headers, so entries with the same names are replaced.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Parsing is not overridden here, so the reply is handled by BaseLoginRequest.
        JSONObject js = new JSONObject();
        js.put("phone", phone);
        js.put("checkCode", checkCode);
        return NBSJSONObjectInstrumentation.toString(js);
    }

    public void setParams(String phone, String checkCode) {
        this.phone = phone;
        this.checkCode = checkCode;
    }
}
