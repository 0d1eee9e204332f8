/*
 * Adapts a page-driven HTTP call to the network SDK's Request. Stored headers are merged over the
 * base headers, stored parameters replace the base ones, and the body is parsed into a JSONObject
 * or a JSONArray, with anything else giving null.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Form (or query) request a light app sends through the bridge: method, URL, headers and
 * parameters are the page's; the JSON that comes back is handed over as it is (see
 * {@link JsJsonRequest} for a JSON body).
 */
public class JsRequest extends Request<Object> {

    /**
     * Both maps can be replaced through the setters, even with null: null headers add nothing, and
     * null params fall back to the base class.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mParams = new HashMap<>();

    public JsRequest(int method, String url, Response.ResponseCallback<Object> callback) {
        super(method, url, callback);
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The page's headers are put last, so on a duplicate name the page's value wins over the
        // base one.
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams != null ? mParams : super.getParams();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // The open token goes in the header for any server type other than 0; on type 0, only for
        // URLs that NetworkUtils2 recognises.
        return AppPrefs.getServerType() != 0 || NetworkUtils2.isOpenTokenUrl(getUrl());
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected Object parse(String json) throws ParseException {
        // An empty or null body gives a null result, not an error.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // nextValue reads only the first JSON value: "[1,2]" gives a JSONArray, and "{}x"
            // gives the object and ignores the rest. A bare string or number such as "42" gives
            // null, and malformed text like "{" becomes a ParseException.
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONArray || value instanceof JSONObject) {
                return value;
            }
            return null;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
