/*
 * Response type whose decodeBody returns at once, so no field is read from the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class NoBodyResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        return;
    }

}
