/*
 * Posts to the logout endpoint and ignores the reply body: parse always returns null, so a
 * successful call hands the callback a null result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class LogoutRequest extends Request<Void> {

    public LogoutRequest(final Response.ResponseCallback<Void> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/xuntong/logout.action"), callback);
    }

    @Override
    protected Void parse(final String json) throws ParseException {
        return null;
    }
}
