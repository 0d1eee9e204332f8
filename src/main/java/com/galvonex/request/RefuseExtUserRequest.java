package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refuses an external user's friend request.
 */
public class RefuseExtUserRequest extends PureJSONRequest<Void> {
    private String userId;

    public RefuseExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/refuseExtUser"), callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        JSONObject obj = new JSONObject();
        obj.put("userId", userId);
        return obj.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
