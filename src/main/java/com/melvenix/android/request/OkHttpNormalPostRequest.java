package com.melvenix.android.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST to a path of the community (weibo) API whose answer is a JSON object. The path is
 * relative to the API host (for example "/task/create.json"); a full url is used as it is.
 */
public class OkHttpNormalPostRequest extends Request<JSONObject> {

    private final Map<String, String> params = new HashMap<String, String>();

    public OkHttpNormalPostRequest(String path, Response.ResponseCallback<JSONObject> callback) {
        super(METHOD.POST, resolve(path), callback);
    }

    static String resolve(String path) {
        if (path == null) {
            return UrlUtils.getNormalUrl("");
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return UrlUtils.getNormalUrl(path);
    }

    /** The form fields; values are sent as their text (null as ""). */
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
    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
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
