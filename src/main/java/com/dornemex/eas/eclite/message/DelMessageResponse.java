package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 删除消息的应答
 */
public class DelMessageResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
