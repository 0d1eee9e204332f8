/*
 * Sends a group id and a start and end message id as a JSON body to the read-message-list
 * endpoint. The three values come from one setParam call, and the response text is returned
 * unparsed.
 */
package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ReadMsgListRequest extends PureJSONRequest<String> {
    /**
     * These hold the same strings as the keys written in getPureJSON.
     */
    public static final String GROUP_ID = "groupId";
    public static final String START_MSG_ID = "startMsgId";
    public static final String END_MSG_ID = "endMsgId";
    private String groupId, startMsgId, endMsgId;

    public ReadMsgListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/readMsgList.action", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // No useMS flag and no emptiness checks here: all three keys are put directly, and a null
        // value drops its key under org.json.
        object.put("groupId", groupId);
        object.put("startMsgId", startMsgId);
        object.put("endMsgId", endMsgId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setParam(String groupId, String startMsgId, String endMsgId) {
        this.groupId = groupId;
        this.startMsgId = startMsgId;
        this.endMsgId = endMsgId;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
