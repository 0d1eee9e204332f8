/*
 * Posts an admin change for an organization's group, naming the operator, the org and the admin
 * person IDs, and reads back the group ID and its admin IDs. The setters fill the three fields
 * before the body is built. parse turns the reply into a GroupAdminInfo and wraps any error in
 * ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.GroupAdminInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织管理群管理员
 */
@NBSInstrumented
public class DeptDeleteGroupManagers extends PureJSONRequest<GroupAdminInfo> {

    private JSONArray adminPersonIds;
    private String operator;
    private String orgId;

    public DeptDeleteGroupManagers(Response.Callback2<GroupAdminInfo> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/doAdmin"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operator", operator);
        jsonObject.put("orgId", orgId);
        jsonObject.put("adminPersonIds", adminPersonIds);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    protected GroupAdminInfo parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // Stays null when the parsed object is null, so the callback can receive null instead
            // of an empty info object.
            GroupAdminInfo groupAdminInfo = null;
            if (jsonObject != null) {
                groupAdminInfo = new GroupAdminInfo();
                groupAdminInfo.setGroupId(jsonObject.optString("groupId").toString());
                JSONArray array = jsonObject.optJSONArray("adminIds");
                // When "adminIds" is missing or empty, setAdminIds is never called and the info
                // keeps whatever admin list it starts with.
                if (array != null && array.length() > 0) {
                    List<String> adminList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned into a string, so numbers become text:
                        // {"groupId":"g1","adminIds":["a",7]} gives group "g1" and admins
                        // ["a","7"].
                        String adminId = array.opt(i).toString();
                        adminList.add(adminId);
                    }
                    groupAdminInfo.setAdminIds(adminList);
                }
            }
            return groupAdminInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
