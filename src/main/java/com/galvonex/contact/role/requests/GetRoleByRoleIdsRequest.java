/*
 * Looks up full role details for a set of role ids. Only roleIds is set by the caller. The
 * enterprise id is taken from the current user, Me.get().open_eid, at the moment the body is
 * built. Headers match the other roletag requests. parse skips blank replies and non-object
 * elements, so the list holds only the entries that could be built.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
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
 * 根据角色id获取角色详情
 *
 */
@NBSInstrumented
public class GetRoleByRoleIdsRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {
    /**
     * A single string, sent as one JSON value; this class does not split or join ids, so the
     * caller supplies whatever combined form the server accepts.
     */
    private String roleIds;

    public GetRoleByRoleIdsRequest(Response.ResponseCallback<List<CompanyRoleTagInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/getRoleByRoleIds"), callback);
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
        final JSONObject jo = new JSONObject();
        // Read when getPureJSON runs, not when the request is built, so a change of current user
        // in between changes the eid that is sent.
        jo.put("eid", Me.get().open_eid);
        jo.put("roleIds", roleIds);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String content) throws ParseException {
        try {
            // TextUtils.isEmpty is true for null or "", so an empty reply short-circuits to null
            // before any JSON parsing is attempted.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONArray ja = NBSJSONArrayInstrumentation.init(content);
            List<CompanyRoleTagInfo> result = null;
            if (ja != null && ja.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0, j = ja.length(); i < j; i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // Unlike the other parsers here, non-object elements are skipped; for [{...},
                    // 5] the list holds one entry.
                    if (jo != null) {
                        CompanyRoleTagInfo rolePerson = new CompanyRoleTagInfo(jo);
                        result.add(rolePerson);
                    }
                }
            }
            // Still null, not empty, when the array has no elements.
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
