/*
 * Removes the group linked to an organization by sending the org ID, set through setOrgId, as a
 * JSON body; the reply is ignored and parse returns null for the Void result.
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

/**
 * 删除组织所关联的群
 */
@NBSInstrumented
public class DeptDeleteGroup extends PureJSONRequest<Void> {

    private String orgId;

    public DeptDeleteGroup(Response.Callback2<java.lang.Void> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/deleteGroup.json"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null orgId removes the key, so the body becomes "{}".
        jsonObject.put("orgId", orgId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected java.lang.Void parse(String json) throws ParseException {
        return null;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
