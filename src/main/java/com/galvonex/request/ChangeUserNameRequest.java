/*
 * Changes the user's display name by sending session values, the new name and eid as a JSON body,
 * and it ignores the reply. The constructor sets only the endpoint and callback. setParams, or
 * direct writes to the public fields, must fill the values before the body is built, or the
 * missing keys are left out.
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
 * 修改姓名
 *
 */
@NBSInstrumented
public class ChangeUserNameRequest extends PureJSONRequest<Void> {

    public String token;
    public String tokenSecret;
    public String appClientId;

    public String userName;

    /**
     * Sets all five body values in one call. The eid field is declared below this method, but
     * declaration order has no effect in Java.
     */
    public void setParams(String token, String tokenSecret, String appClientId, String userName, String eid) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.appClientId = appClientId;
        this.userName = userName;
        this.eid = eid;
    }

    public String eid;

    public ChangeUserNameRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/changeUserName"), callback);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    /**
     * The JSON keys token_secret and appclientId are not spelled like their fields. The server
     * reads these exact keys, so renaming a field must not change them.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("token", token);
        jo.put("token_secret", tokenSecret);
        jo.put("appclientId", appClientId);
        jo.put("userName", userName);
        jo.put("eid", eid);
        return jo.toString();
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }
}
