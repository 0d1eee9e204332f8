/*
 * Sends one chat message to a group or to a single user through a JSON POST. The caller first
 * calls setParams with the target ids and the message, then getPureJSON turns them into the body.
 * parse hands the server's reply back to the callback as raw text, without reading it.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SendRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId;
    private String userId;
    private YunMessage msg;

    public SendRequest(String serverUrl, Response.ResponseCallback<String> callback) {
        // The endpoint path is appended as-is, so serverUrl must already end with a path
        // separator.
        super(serverUrl + "xuntong/ecLite/convers/send.action", callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        // Empty or null ids are left out of the body, so a group send sets groupId and a direct
        // send sets userId.
        if (!TextUtils.isEmpty(groupId)) {
            jo.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(userId)) {
            jo.put("toUserId", userId);
        }
        jo.put("content", msg.content);
        jo.put("msgLen", msg.msgLen);
        jo.put("msgType", msg.msgType);
        jo.put("param", msg.param);
        // An empty or null msgId gets a random UUID; because the UUID is made inside this method,
        // each call for such a message gives a different clientMsgId.
        String msgId = TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId;
        jo.put("clientMsgId", msgId);
        jo.put("useMS", true);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setParams(String groupId, String userId, YunMessage msg) {
        this.groupId = groupId;
        this.userId = userId;
        this.msg = msg;
    }


    @Override
    protected String parse(String jsonStr) throws com.galvonex.networksdk.exception.ParseException {
        return jsonStr;
    }
}
