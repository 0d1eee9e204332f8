package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 修改会话名称的应答
 */
public class UpdateGroupNameResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
