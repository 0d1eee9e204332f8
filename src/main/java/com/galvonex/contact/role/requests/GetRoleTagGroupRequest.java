/*
 * Requests the role tag groups for an enterprise. The caller sets eid and, optionally, appIds.
 * getPureJSON sends "SYS" in place of an unset or empty appIds. The usual appkey and signature
 * headers are added, and the array reply becomes a list of RoleTagGroup.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetRoleTagGroupRequest extends PureJSONRequest<List<RoleTagGroup>> {
    private String eid;
    /**
     * Optional; see the fallback in getPureJSON.
     */
    private String appIds;

    public GetRoleTagGroupRequest(Response.ResponseCallback<List<RoleTagGroup>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/getRoleTagGroup"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", this.eid);
        // Both null and "" fall back to "SYS"; for example, setAppIds("") sends "appIds":"SYS",
        // while setAppIds("A1") sends "A1".
        if (TextUtils.isEmpty(appIds)) {
            jo.put("appIds", "SYS");
        } else {
            jo.put("appIds", appIds);
        }
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    protected List<RoleTagGroup> parse(String content) throws ParseException {
        try {
            // Parsing failures, and failures in the RoleTagGroup constructors, are wrapped as
            // ParseException.
            JSONArray ja = NBSJSONArrayInstrumentation.init(content);
            List<RoleTagGroup> result = null;
            // An empty array returns null, so the callback must check for null.
            if (ja != null && ja.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0, j = ja.length(); i < j; i++) {
                    // A non-object element gives null, which is passed to RoleTagGroup.
                    JSONObject jo = ja.optJSONObject(i);
                    RoleTagGroup group = new RoleTagGroup(jo);
                    result.add(group);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
