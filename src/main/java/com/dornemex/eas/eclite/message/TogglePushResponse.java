package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 消息提醒开关的应答
 */
public class TogglePushResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
