/*
 * Posts a raw JSON string to the addTrack URL, with the open token requested in the headers plus
 * any extra headers the caller adds. The caller supplies the body through setPureJSON and the
 * headers through setHeaders before the request goes out. The reply content is not parsed.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddPubTrackReq extends PureJSONRequest<Object> {

    private String mPureJSON;

    private Map<String, String> mHeaders = new HashMap<>();

    public AddPubTrackReq(Response.Callback2<Object> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/lightapp/addTrack"), callback);
    }

    public void setHeaders(Map<String, String> headers) {
        // Clears earlier extra headers before copying, so each call replaces the whole set. A null
        // map would make putAll throw.
        mHeaders.clear();
        mHeaders.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extra headers are copied after the base headers, so a caller key equal to a base key
        // overrides it.
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected Object parse(String rawResult) throws ParseException {
        // Always yields null. The reply text is never read.
        return null;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    public void setPureJSON(String mPureJSON) {
        this.mPureJSON = mPureJSON;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Falls back to an empty JSON object when no body was set.
        return mPureJSON == null ? "{}" : mPureJSON;
    }

}
