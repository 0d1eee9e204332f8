package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 全部已读的应答
 */
public class GroupMarkAllAsReadResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
