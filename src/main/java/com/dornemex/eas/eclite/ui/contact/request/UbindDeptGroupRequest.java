/*
 * Builds the request that removes a group's binding. The caller sets the group id, which is posted
 * as the only JSON field to the unbind endpoint, and the reply body is ignored.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UbindDeptGroupRequest extends PureJSONRequest<Void> {

    private String groupId;

    public UbindDeptGroupRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/unbindDeptGroup.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // If setGroupId was never called the value is null, and the key is left out of the body.
        jsonObject.put("groupId", groupId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Every reply parses to null, so the success callback receives no value.
        return null;
    }
}
