/*
 * Loads the roles that belong to one role group. eid, appId and groupId must be set before
 * sending; getPureJSON reads them at the time the body is built, so later setter calls still
 * count. Every call carries the appkey and signature headers. The reply array is mapped element by
 * element to RoleInfo.
 */
package com.galvonex.contact.role.requests;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据角色组groupId获取对应的角色列表
 */
@NBSInstrumented
public class GetRoleByGroupIdForMobileRequest extends PureJSONRequest<List<RoleInfo>> {
    /**
     * Like the other two fields, this goes into the body only when non-null, because org.json's
     * put removes the key for a null value.
     */
    private String eid;
    private String appId;
    private String groupId;

    public GetRoleByGroupIdForMobileRequest(Response.ResponseCallback<List<RoleInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/getRoleByGroupIdForMobile"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Mutates and returns the parent's map instead of building a new one, so base headers
        // survive.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", eid);
        jo.put("appId", appId);
        jo.put("groupId", groupId);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected List<RoleInfo> parse(String content) throws ParseException {
        try {
            // A malformed body, or a failure inside a RoleInfo constructor, ends up as
            // ParseException through the catch.
            JSONArray ja = NBSJSONArrayInstrumentation.init(content);
            List<RoleInfo> result = null;
            // Null is returned for both a zero-length array and the case where ja is null; callers
            // see no difference between these two cases.
            if (ja != null && ja.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0, j = ja.length(); i < j; i++) {
                    // A non-object element yields null from optJSONObject, and RoleInfo receives
                    // it as is.
                    JSONObject jo = ja.optJSONObject(i);
                    RoleInfo group = new RoleInfo(jo);
                    result.add(group);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
