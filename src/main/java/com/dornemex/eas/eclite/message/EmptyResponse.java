/*
 * Response type with nothing to decode, since decodeBody ignores the body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class EmptyResponse extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject body) throws Exception {
    }
}
