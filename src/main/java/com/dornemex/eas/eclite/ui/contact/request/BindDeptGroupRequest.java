/*
 * Builds the request that binds a group to an organization. The caller sets the group id, org id
 * and org name, and the request posts them as one JSON object to the bind endpoint. The reply body
 * is ignored.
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
public class BindDeptGroupRequest extends PureJSONRequest<Void> {

    private String groupId;

    private String orgId;

    private String orgName;

    public BindDeptGroupRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/bindDeptGroup.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Fields left unset are null, and org.json drops a key whose value is null, so any setter
        // that was never called leaves its key out of the body.
        jsonObject.put("groupId", groupId);
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Every reply parses to null, so the success callback carries no data.
        return null;
    }
}
