/*
 * Reply type for calls whose body holds nothing to read, so decoding does nothing.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 空的应答
 */
public class EmptyResponse extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {
        // Empty.
    }
}
