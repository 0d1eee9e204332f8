/*
 * Sends a caller-supplied JSON body to a caller-supplied URL with extra headers, and returns
 * whatever JSON object or array comes back. setPureJSON and setHeaders should be called before
 * sending, since getPureJSON and getHeaders read the fields at that point. parse peeks at the
 * first JSON value to choose between JSONArray and JSONObject. needOpenTokenInHeader decides from
 * the server type and the URL whether an open token header is wanted.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsJsonRequest extends PureJSONRequest<Object> {

    private String mPureJSON;
    /**
     * Starts empty so getHeaders works without setHeaders; setHeaders may replace it with null,
     * which the null check in getHeaders tolerates.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    public JsJsonRequest(final String url, final Response.Callback2<Object> callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        final String defaultJSON = "{}";
        // Without setPureJSON the body is the empty object {}; a string that was set is sent as
        // is, without being checked.
        return (mPureJSON == null) ? defaultJSON : mPureJSON;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // Returns true for any server type other than 0, and otherwise only when NetworkUtils2
        // reports that the URL takes an open token.
        return AppPrefs.getServerType() != 0 || NetworkUtils2.isOpenTokenUrl(getUrl());
    }

    @Override
    protected Object parse(final String json) throws ParseException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Object result = null;
            final JSONTokener tokener = new JSONTokener(json);
            // nextValue reads only the first value, and the whole string is then parsed again by
            // the matching constructor. A bare value such as 42 or "text" matches neither branch
            // and gives null.
            final Object value = tokener.nextValue();
            if (value instanceof JSONArray) {
                result = new JSONArray(json);
            } else if (value instanceof JSONObject) {
                result = new JSONObject(json);
            }
            return result;
        } catch (final JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        // Stores the caller's map by reference, so getHeaders merges any later changes made to it.
        mHeaders = headers;
    }

    public void setPureJSON(String pureJSON) {
        mPureJSON = pureJSON;
    }
}
