/*
 * POSTs a caller-supplied parameter map to any given URL, with the open token added as a header.
 * Success is judged purely from the HTTP status: 200 delivers the status code itself as the
 * Integer result, and anything else yields an error whose message is the code. The response body
 * is never read.
 */
package com.galvonex.scan;

import androidx.annotation.NonNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

import app.store.AppPrefs;

public class ScanLoginSuccessRequest extends Request<Integer> {

    /**
     * This stays null until setParameter is called; getParams returns it as is.
     */
    private Map<String, String> mParams;

    public ScanLoginSuccessRequest(String url, Response.Callback2<Integer> callback) {
        super(METHOD.POST, url, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The token is put into the map that super.getHeaders returns.
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Integer parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Response parseNetworkResponse(RawResponse response) {
        int statusCode = response.getStatusCode();
        // For example, a 302 becomes NetworkException("302"), while a 200 delivers the value 200
        // to onSuccess.
        return statusCode == 200 ? Response.success(statusCode) : Response.error(new NetworkException(String.valueOf(statusCode)));
    }

    public void setParameter(@NonNull Map<String, String> map) {
        mParams = map;
    }
}
