package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 删除会话的应答
 */
public class DeleteGroupResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
