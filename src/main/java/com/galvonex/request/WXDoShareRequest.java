/*
 * Reports a share of a group QR code invitation by posting a single "url" form parameter to the
 * doShare endpoint. It ignores the response. setUrl must be called before sending.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class WXDoShareRequest extends Request<Void> {

    private String url;

    public WXDoShareRequest(Response.ResponseCallback<Void> responseCallback) {
        super(METHOD.POST, responseCallback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/invite/c/groupQrcode/doShare");
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // If setUrl was never called, the value is null, which HashMap accepts.
        params.put("url", url);
        return params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The callback always receives null.
        return null;
    }
}
