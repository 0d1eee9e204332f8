/*
 * Fills a message page from a JSON string with org.json: count, groupId and the more flag come
 * from the JSON, sourceId comes from the caller, and each element of the "list" array is turned
 * into a YunMessage by YunMessage.parse.
 */
package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MessageList {
    public int count;
    public String groupId;
    public String sourceId;
    public boolean more;
    public List<YunMessage> list = new LinkedList<YunMessage>();

    /**
     * Missing keys give the optX defaults: 0 for count, an empty string for groupId and false for
     * more.
     */
    public void parseJson(String json, String sourceId) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            count = jsonObject.optInt("count");
            groupId = jsonObject.optString("groupId");
            more = jsonObject.optBoolean("more");
            this.sourceId = sourceId;
            // Without a "list" key the method returns early, keeping whatever list already holds,
            // which is empty on a new instance.
            if (!jsonObject.has("list")) {
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                YunMessage msg = YunMessage.parse(
                        jsonArray.getJSONObject(i));
                // Messages are appended, so calling parseJson twice on one instance adds the
                // second page after the first.
                list.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
