package com.melvenix.android.domain;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A message that came by a push channel: the chat it belongs to, its text, its kind (mode) and
 * its id; date is set when it is shown.
 */
public class PushMessage extends BaiduPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The id of the assistant that sends the team's notices. */
    public static final String XT_ASSISTANT_ID = "XT-10000";

    public String msgId;
    public String groupName;
    public String fromUserId;
    public String date;
    public int mode;

    /** Reads the push payload (a JSON object); the id is that of the push. */
    public static PushMessage parseMessage(String json, String msgId) throws JSONException {
        JSONObject obj = NBSJSONObjectInstrumentation.init(json);
        PushMessage pm = new PushMessage();
        pm.msgId = obj.optString("msgId", msgId);
        pm.groupId = obj.optString("groupId", "");
        pm.groupName = obj.optString("groupName", "");
        pm.fromUserId = obj.optString("fromUserId", "");
        pm.content = obj.has("content") ? obj.optString("content") : null;
        pm.mode = obj.optInt("mode", 0);
        pm.type = obj.has("type") ? obj.optString("type") : null;
        pm.bizId = obj.optString("bizId", null);
        pm.eid = obj.optString("eid", null);
        pm.networkId = obj.optString("networkId", null);
        return pm;
    }

    /** A message of the assistant (the team's and developers' notices). */
    public boolean isXTMessage() {
        return XT_ASSISTANT_ID.equals(fromUserId) || (groupId != null && groupId.startsWith("XT-"));
    }

    @Override
    public String toString() {
        return "PushMessage{msgId=" + msgId + ", groupId=" + groupId + ", mode=" + mode + ", content=" + content + "}";
    }
}
