/*
 * decodeBody ignores the body, so a reply yields no data beyond what the base class handles.
 */
package com.dornemex.eas.eclite.message.openserver.v3;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class HandOverNetworkResp extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {

    }
}
