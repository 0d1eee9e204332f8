package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 只确认收到的应答
 */
public class AckResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
