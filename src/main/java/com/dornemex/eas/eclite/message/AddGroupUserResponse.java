package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 添加成员的应答
 */
public class AddGroupUserResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
