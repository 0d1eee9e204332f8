/*
 * Sends a phone number and SMS check code as a JSON body to the verify-and-activate endpoint, with
 * the outcome delivered as a LoginResult through the callback. getHeaders extends the parent's
 * headers with appkey and signature, and setParams must be called before getPureJSON reads the two
 * fields.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验短信验证码并激活登录名
 */
public class VerifySmsCodeAndActiveLoginNameRequest extends BaseLoginRequest {
    public String phone, checkCode;

    public VerifySmsCodeAndActiveLoginNameRequest(Response.Callback2<LoginResult> l) {
        super(UrlUtils.getNormalUrl("openaccess/newrest/verifySmsCodeAndActiveLoginName"), l);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map the parent returns, so any headers already set there stay in place.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("phone", phone);
        obj.put("checkCode", checkCode);
        return obj.toString();
    }

    public void setParams(String number, String code) {
        this.phone = number;
        this.checkCode = code;
    }
}
