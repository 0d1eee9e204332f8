/*
 * Requests a page of messages for one conversation. The conversation is addressed by group id or,
 * failing that, by user id, and the page is anchored at a message id with a type and a count that
 * defaults to 20. The raw response is returned unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MsgListRequest extends PureJSONRequest<String> implements Serializable {
    public static final String PARAM_MSG_ID = "param_msg_id";
    public static final String PARAM_DIRECTION = "param_direction";
    public static final String PARAM_COUNT = "param_count";
    public static final String PARAM_ID = "param_id";
    public static final String PARAM_PUBLIC_ID = "param_public_id";

    private int count = 20;
    private String msgId, groupId, type;
    private String userId;

    public MsgListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/msgList.action", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Group id wins over user id: setParams("g1", "u1", ...) sends only groupId, and if both
        // are empty neither key is written.
        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        } else if (!TextUtils.isEmpty(userId)) {
            object.put("userId", userId);
        }
        // msgId and type are written even when unset. Under org.json a null value removes the key,
        // so an unset one is simply left out of the body.
        object.put("msgId", msgId);
        object.put("type", type);
        object.put("count", count);
        object.put("useMS", true);//true为毫秒
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Lets a caller move the anchor for the next page while keeping the conversation and type from
     * setParams.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setParams(String groupId, String userId, String msgId, String type) {
        this.groupId = groupId;
        this.userId = userId;
        this.msgId = msgId;
        this.type = type;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
