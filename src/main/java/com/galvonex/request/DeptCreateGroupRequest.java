/*
 * Creates a group tied to a department. The org ID, org name and admin person IDs set through the
 * setters are sent as JSON, and parse pulls the new group's ID from the reply. Any failure while
 * reading the reply is rethrown as ParseException, so the callback gets an error instead of a
 * partial value.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门创建群
 */
@NBSInstrumented
public class DeptCreateGroupRequest extends PureJSONRequest<String> {

    private JSONArray adminPersonIds;
    private String oId;
    private String orgId;
    private String orgName;

    public DeptCreateGroupRequest(Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/createGroup.json"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        // The JSONArray is nested as an array in the body, e.g.
        // {"orgId":"o1","orgName":"Sales","adminPersonIds":["p1","p2"]}.
        jsonObject.put("adminPersonIds", adminPersonIds);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // optString yields an empty string when "groupId" is missing, so an empty value, not
            // an exception, signals an absent ID.
            return jsonObject.optString("groupId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
