/*
 * A GET request whose result is the text passed to parse, unchanged. Under Request's default
 * handling, that is the envelope's data field as a string, not the whole body.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.io.Serializable;

public class GeneralGETRequest extends Request<String> implements Serializable {

    public GeneralGETRequest(String url, Response.ResponseCallback<String> listener) {
        super(METHOD.GET, url, listener);
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
