package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
 * Downloads the cloud configuration file at the given address; the file's text is the answer.
 */
public class PullCloudConfigRequest extends Request<String> {

    public PullCloudConfigRequest(String url, Response.ResponseCallback<String> callback) {
        super(METHOD.GET, url, callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
