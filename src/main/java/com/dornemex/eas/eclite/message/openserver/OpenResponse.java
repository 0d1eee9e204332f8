package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 开放接口没有数据的应答
 */
public class OpenResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
