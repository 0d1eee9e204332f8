/*
 * Asks the server to merge several messages from one group into a single one. It sends the group
 * id and the list of message ids, and hands back the reply text unchanged as the merged content.
 * setParam supplies both values before getPureJSON runs, and parse does no JSON decoding.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateMergeMsgRequest extends PureJSONRequest<CreateMergeMsgRequest.CreateMergeMsgResult> {
    private String groupId;
    /**
     * Defaults to an empty list, which is sent as "mergeMsgIds": [] if setParam is never called.
     */
    private List<String> msgIds = new LinkedList<String>();

    public class CreateMergeMsgResult {
        public String content;
    }

    public CreateMergeMsgRequest(Response.Callback2<CreateMergeMsgResult> listener) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/message/merge/create.json"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mergeMsgIds", new JSONArray(msgIds));
        jsonObject.put("groupId", groupId);

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Keeps the caller's list by reference instead of copying it.
     */
    public void setParam(String groupId, List<String> msgIds) {
        this.groupId = groupId;
        this.msgIds = msgIds;
    }

    @Override
    protected CreateMergeMsgResult parse(String data) throws ParseException {
        CreateMergeMsgResult result = new CreateMergeMsgResult();
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        result.content = data;
        return result;
    }
}
