package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to SendFileDetailRequest; it carries no data.
 */
public class SendFileDetailResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
