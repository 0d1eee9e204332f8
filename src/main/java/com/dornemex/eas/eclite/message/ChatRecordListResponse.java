package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.ChatRecord;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合并转发消息中的聊天记录
 */
public class ChatRecordListResponse extends BaseResponse2 {

    public List<ChatRecord> records = new ArrayList<ChatRecord>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray list = json.optJSONArray("data");
        if (list == null) {
            JSONObject data = json.optJSONObject("data");
            list = data == null ? null : data.optJSONArray("list");
        }
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                records.add(new ChatRecord(o));
            }
        }
    }
}
