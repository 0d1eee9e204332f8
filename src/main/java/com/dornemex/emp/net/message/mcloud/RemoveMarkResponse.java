package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The answer to deleting a mark; it carries no data.
 */
public class RemoveMarkResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
