package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.im.chat.entity.FileMsgEntity;

import org.json.JSONObject;

/**
 * A file message (data) fetched again from the server.
 */
public class FileMessageResponse extends BaseResponse2 {

    public FileMsgEntity fileMsg;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            fileMsg = new FileMsgEntity(RecMessageItem.parse(data));
        }
    }
}
