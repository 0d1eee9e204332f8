/*
 * Response type with a no-op decodeBody, so it reads nothing from the reply body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class NullBodyResponse extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject json) throws Exception {

    }
}
