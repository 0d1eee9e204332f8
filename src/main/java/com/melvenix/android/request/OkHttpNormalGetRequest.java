package com.melvenix.android.request;

import android.net.Uri;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET of a path of the community (weibo) API whose answer is a JSON object; the parameters go
 * into the query string.
 */
public class OkHttpNormalGetRequest extends Request<JSONObject> {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public OkHttpNormalGetRequest(String path, Response.ResponseCallback<JSONObject> callback) {
        super(METHOD.GET, OkHttpNormalPostRequest.resolve(path), callback);
    }

    public void setParams(Map<String, ?> values) {
        params.clear();
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            params.put(entry.getKey(), value == null ? "" : String.valueOf(value));
        }
    }

    @Override
    public String getUrl() {
        String base = super.getUrl();
        if (params.isEmpty() || base == null) {
            return base;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /** The community API answers with the object itself (its own "success" in it), not in a "data" envelope. */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return data == null || data.trim().length() == 0 ? new JSONObject() : new JSONObject(data);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
