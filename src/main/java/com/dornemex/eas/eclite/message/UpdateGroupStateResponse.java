package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 更新会话状态的应答
 */
public class UpdateGroupStateResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
