/*
 * Holds the server's answer to a sent message, such as the server msgId, the echoed clientMsgId,
 * send time, unread user count and the neighbouring message ids. parseJson fills every field from
 * a JSON string using org.json's optX defaults.
 */
package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SendResult {
    public String clientMsgId;
    public String msgId;
    public String groupId;
    public String sendTime;
    public int unreadUserCount;
    public String previousId;
    public String nextId;
    public int count;

    /**
     * Missing keys give an empty string for text fields and 0 for unreadUserCount and count; if
     * the text is not a JSON object the exception is printed and the fields keep their earlier
     * values.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            groupId = jsonObject.optString("groupId");
            msgId = jsonObject.optString("msgId");
            sendTime = jsonObject.optString("sendTime");
            clientMsgId = jsonObject.optString("clientMsgId");
            unreadUserCount = jsonObject.optInt("unreadUserCount");
            previousId = jsonObject.optString("previousId");
            nextId = jsonObject.optString("nextId");
            count = jsonObject.optInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
