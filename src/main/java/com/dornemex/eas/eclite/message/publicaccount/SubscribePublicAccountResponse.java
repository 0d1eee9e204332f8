package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 订阅公众号的应答
 */
public class SubscribePublicAccountResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
