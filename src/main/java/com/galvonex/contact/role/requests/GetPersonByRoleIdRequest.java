/*
 * Fetches the people assigned to one role from the roletag getPersonByRoleId endpoint. The caller
 * fills eid, appId and roleId through the setters before the request is sent. getPureJSON packs
 * those three fields into the JSON body, and getHeaders adds a fixed appkey and a signature. parse
 * turns the JSON array reply into RolePersonInfo objects, which reach the callback given to the
 * constructor.
 */
package com.galvonex.contact.role.requests;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RolePersonInfo;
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
public class GetPersonByRoleIdRequest extends PureJSONRequest<List<RolePersonInfo>> {
    /**
     * Written into the body unchanged; if the field is never set, org.json's put with a null value
     * drops the key, so "eid" is missing from the body rather than sent as null.
     */
    private String eid;
    private String appId;
    private String roleId;

    public GetPersonByRoleIdRequest(Response.ResponseCallback<List<RolePersonInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/getPersonByRoleId"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two keys are added to the map the parent returns, so any headers the base request
        // already sets are still sent.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", this.eid);
        jo.put("appId", this.appId);
        jo.put("roleId", this.roleId);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    protected List<RolePersonInfo> parse(String content) throws ParseException {
        // Any exception thrown while reading the body, including one from a RolePersonInfo
        // constructor, is wrapped as ParseException by the catch below.
        try {
            JSONArray ja = NBSJSONArrayInstrumentation.init(content);
            List<RolePersonInfo> result = null;
            // An empty array such as "[]" has length 0 and skips the loop, so the callback gets
            // null rather than an empty list and must check for null.
            if (ja != null && ja.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0, j = ja.length(); i < j; i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed to the constructor unchanged.
                    JSONObject jo = ja.optJSONObject(i);
                    RolePersonInfo role = new RolePersonInfo(jo);
                    result.add(role);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
