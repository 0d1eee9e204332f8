/*
 * Response type that reads nothing from the body, so only the state set by BaseResponse2 is left.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class BodylessResponse2 extends BaseResponse2 {
    /**
     * Empty: no field is filled from the body object.
     */
    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {

    }
}
