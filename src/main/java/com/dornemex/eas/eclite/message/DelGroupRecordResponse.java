package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 清空会话记录的应答
 */
public class DelGroupRecordResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
