package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各用户（以 userId 为键）的变化：是否有会话更新，及通讯录、参数、公众号的更新时间
 */
public class EnterpriseUnCountResponse extends Response {

    private final Map<String, UnCount> unCounts = new HashMap<String, UnCount>();

    public static class UnCount {
        public boolean flag;
        public String addressBookLastUpdateTime;
        public String mCloudParamLastUpdateTime;
        public String pubAcctLastUpdateTime;
        public String pubAcctIds;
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
            UnCount count = new UnCount();
            count.flag = o.optBoolean("flag");
            count.addressBookLastUpdateTime = o.optString("addressBookLastUpdateTime");
            count.mCloudParamLastUpdateTime = o.optString("mCloudParamLastUpdateTime");
            count.pubAcctLastUpdateTime = o.optString("pubAcctLastUpdateTime");
            count.pubAcctIds = o.optString("pubAcctIds");
            unCounts.put(userId, count);
        }
    }

    public Map<String, UnCount> getUnCounts() {
        return unCounts;
    }
}
