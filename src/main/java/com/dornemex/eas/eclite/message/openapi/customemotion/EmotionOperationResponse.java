package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 删除表情的应答
 */
public class EmotionOperationResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
