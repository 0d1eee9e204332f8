package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各用户（以 userId 为键）是否有变化，以及其通讯录的更新时间
 */
public class CommonMsgResponse extends BaseResponse2 {

    private final Map<String, ChangeInfo> changeMap = new HashMap<String, ChangeInfo>();

    public static class ChangeInfo {
        public boolean flag;
        public String addressBookUpdateTime;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String userId = keys.next();
            JSONObject o = data.optJSONObject(userId);
            if (o == null) {
                continue;
            }
            ChangeInfo info = new ChangeInfo();
            info.flag = o.optBoolean("flag");
            info.addressBookUpdateTime = o.optString("addressBookLastUpdateTime");
            changeMap.put(userId, info);
        }
    }

    public Map<String, ChangeInfo> getChangeMap() {
        return changeMap;
    }
}
