/*
 * Sends a userId and phone pair to the partner-recommendation ignore endpoint with appkey and
 * signature headers. The setters must run before getPureJSON, which reads the stored fields, and
 * parse discards the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IgnorePartnersRequest extends PureJSONRequest<Void> {

    private String phone;
    private String userId;

    public IgnorePartnersRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("inforecommend/info/ignorepartners"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // Unset values are left out because put with null removes the key. For example, calling
        // only setPhone gives {"phone":...}.
        obj.put("userId", userId);
        obj.put("phone", phone);
        return obj.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        // Returns null whatever data holds, so nothing in the reply can cause a ParseException
        // here.
        return null;
    }
}
