package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 删除成员的应答
 */
public class DelGroupUserResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
