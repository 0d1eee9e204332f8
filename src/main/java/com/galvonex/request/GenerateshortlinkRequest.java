package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a long URL into a short link; the answer is the short link.
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {
    private String url;

    public GenerateshortlinkRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/generateshortlink"), callback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        return obj.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        if (data != null && data.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(data);
                return object.optString("shortUrl", object.optString("url"));
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
        return data;
    }
}
