/*
 * Builds the JSON body for removing users from a group and posts it to the group-user deletion
 * action. Callers set the group and user IDs with setParam before the request is sent, and
 * getPureJSON reads them when the body is built. parse ignores the reply and hands the callback an
 * empty result object.
 */
package com.galvonex.request;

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

/**
 * 删除群组用户
 */
@NBSInstrumented
public class DelGroupUserRequest extends PureJSONRequest<DelGroupUserRequest.DelGroupUserResult> {

    private String groupId;
    /**
     * Starts as an empty list, so the body holds an empty array when setParam is never called;
     * setParam replaces this reference with the caller's own list.
     */
    public List<String> userIds = new LinkedList<>();

    public DelGroupUserRequest(Response.Callback2<DelGroupUserResult> callback2) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/delGroupUser.action"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        // The "userId" key carries the whole list as one array, e.g. ["u1","u2"].
        jsonObject.put("userId", new JSONArray(userIds));
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String groupId, List<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }

    @Override
    protected DelGroupUserResult parse(String json) throws ParseException {
        // The reply body is not read; success is signalled only by a result being delivered.
        return new DelGroupUserResult();
    }

    public class DelGroupUserResult {

    }
}
