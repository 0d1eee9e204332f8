package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a light app's signed config (appid, nonce, timestamp, signature for its url); a valid
 * config gets a ticket back.
 */
public class CheckTicketRequest extends PureJSONRequest<String> {
    private String appid;
    private String noncestr;
    private String signature;
    private String timestamp;
    private String url;

    public CheckTicketRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.getDefaultUrl("/openapi/v1/ticket/check.json"), callback);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appid", appid);
        object.put("noncestr", noncestr);
        object.put("signature", signature);
        object.put("timestamp", timestamp);
        object.put("url", url);
        return object.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        if (data != null && data.trim().startsWith("{")) {
            try {
                return new JSONObject(data).optString("ticket");
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
        return data;
    }
}
