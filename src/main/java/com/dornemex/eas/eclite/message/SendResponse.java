package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 发送消息（或文件）的应答：消息所在会话的 groupId。sourceMsg 为发出的那条消息
 */
public class SendResponse extends Response {

    private String groupId;
    private SendMessageItem sourceMsg;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            groupId = data.optString("groupId");
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public SendMessageItem getSourceMsg() {
        return sourceMsg;
    }

    public void setSourceMsg(SendMessageItem sourceMsg) {
        this.sourceMsg = sourceMsg;
    }
}
