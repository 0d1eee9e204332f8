/*
 * Renames a group by posting its id and the new name as JSON to the updateGroupName endpoint.
 * setParam must be called first to fill both fields. The response body is not read, and an empty
 * result object signals success.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UpdateGroupNameRequest extends PureJSONRequest<UpdateGroupNameRequest.UpdateGroupNameResult>{
    private String groupId;
    private String groupName;

    public UpdateGroupNameRequest(Response.ResponseCallback<UpdateGroupNameResult> responseCallback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/updateGroupName.action"),responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("groupId", groupId);
        // The field groupName is sent under the JSON key "name". For example, ("g1","Team") gives
        // {"groupId":"g1","name":"Team"}.
        jo.put("name",groupName);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    /**
     * A null argument leaves that key out of the body, because org.json drops nulls.
     */
    public void setParam(String groupId, String groupName){
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    protected UpdateGroupNameResult parse(String result) throws ParseException {
        // Ignores the response text and always returns a new empty result object.
        UpdateGroupNameResult updateGroupNameResult = new UpdateGroupNameResult();
        return updateGroupNameResult;
    }

    public class UpdateGroupNameResult{

    }
}
