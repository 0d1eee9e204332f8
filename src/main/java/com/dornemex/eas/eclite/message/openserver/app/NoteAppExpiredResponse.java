package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 应用到期提醒的应答
 */
public class NoteAppExpiredResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
