/*
 * Asks ahead for messages newer than a given one. The body carries an optional group id, the
 * anchor msgId, a fixed type of "new" and a count, and the response string is returned unparsed.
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
public class PreFetchMsgRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId, msgId;
    private int count = 20;

    public PreFetchMsgRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/preMsgList.action", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Without a group id the key is omitted entirely rather than sent empty.
        if(!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        }
        object.put("msgId", msgId);
        // The type is fixed here, unlike the other list requests, where the caller supplies it.
        object.put("type", "new");
        object.put("count", count);
        object.put("useMS", true);//true为毫秒
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Unlike setMsgId, this also overwrites count, replacing the default of 20 with whatever the
     * caller passes.
     */
    public void setParams(String groupId, String msgId, int count) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.count = count;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
