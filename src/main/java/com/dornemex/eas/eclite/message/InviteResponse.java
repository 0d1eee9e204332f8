package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 邀请的应答
 */
public class InviteResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
