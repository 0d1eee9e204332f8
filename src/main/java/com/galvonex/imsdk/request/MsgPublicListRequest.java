/*
 * Requests messages of a public-account conversation. Group id, public id, anchor message id, type
 * and a count defaulting to 20 go into a JSON body, and the response text is returned unparsed.
 */
package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MsgPublicListRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId, publicId, msgId, type;
    private int count = 20;

    public MsgPublicListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/public/msgList.action", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Every field is put without an emptiness check. An empty string is still sent, while a
        // null one drops its key under org.json rules.
        object.put("groupId", groupId);
        object.put("publicId", publicId);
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
     * count is not part of setParams, so it keeps 20 unless setCount is called separately.
     */
    public void setParams(String groupId, String publicId, String msgId, String type) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.msgId = msgId;
        this.type = type;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
